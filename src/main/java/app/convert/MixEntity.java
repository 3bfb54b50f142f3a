/*
 * Mixes two input files into one mono output, scaling each by its own volume and ending with
 * either the longer or the shorter input. execute builds a filter graph that applies volume to
 * inputs 0 and 1, feeds both into amix, maps the result and sets one audio channel. The graph uses
 * only the first two inputs. Parcelling appends the two volumes and the flag after the base
 * fields, and the Parcel constructor reads them back in that order.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;

import app.audio.ringtone.FfmpegRunner;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MixEntity extends ConvertEntity implements Parcelable {
    public static final MixEntity.ParcelCreator CREATOR = new MixEntity.ParcelCreator(null);
    public final float volume1;
    public final float volume2;
    public final boolean isLongest;

    public MixEntity(Parcel parcel) {
        this(emptyIfNull(parcel.createStringArray()), emptyIfNull(parcel.readString()), parcel.readLong(),
                parcel.readFloat(), parcel.readFloat(), parcel.readByte() != 0);
    }

    public MixEntity(String[] filePaths, String outputPath, long duration, float volume1, float volume2,
                     boolean isLongest) {
        super(filePaths, outputPath, duration);
        this.volume1 = volume1;
        this.volume2 = volume2;
        this.isLongest = isLongest;
    }

    private static String[] emptyIfNull(String[] values) {
        return values == null ? new String[0] : values;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int execute() {
        String[] inputs = this.filePaths;
        String output = this.outputPath;
        // The volumes are printed with Float's string form, so 0.5 appears as "0.5" and 1 appears
        // as "1.0" in the filter text.
        Float[] volumes = {volume1, volume2};
        ArrayList<String> args = new ArrayList<>();
        args.add("-y");
        for (String input : inputs) {
            args.add("-i");
            args.add(input);
        }
        args.add("-filter_complex");
        // For example, volume1 0.5, volume2 1.0 and isLongest true give "[0:a]volume=0.5[a0];
        // [1:a]volume=1.0[a1]; [a0][a1]amix=inputs=2:duration=longest[aout]".
        args.add(new StringBuilder().append("[0:a]volume=").append(volumes[0].floatValue()).append("[a0]; [1:a]volume=")
                .append(volumes[1].floatValue()).append("[a1]; [a0][a1]amix=inputs=2:duration=")
                .append(isLongest ? "longest" : "shortest").append("[aout]").toString());
        args.add("-map");
        args.add("[aout]");
        // -ac 1 downmixes the mixed result to a single channel.
        args.add("-ac");
        args.add("1");
        args.add(output);
        return FfmpegRunner.run(args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("MixEntity(super=").append(super.toString()).append(" volume1='")
                .append(volume1).append("', volume2='").append(volume2).append("', isLongest=").append(isLongest)
                .append(')').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(volume1);
        parcel.writeFloat(volume2);
        // The flag is stored as a byte because the Parcel constructor reads it back with readByte.
        parcel.writeByte(isLongest ? (byte) 1 : (byte) 0);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        public ParcelCreator(DefaultConstructorMarker marker) {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new MixEntity(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new MixEntity[size];
        }
    }
}
