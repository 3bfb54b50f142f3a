/*
 * Combines several input files into one output by passing a caller-supplied filter_complex graph
 * to the ffmpeg runner. The text in params must end where appending the label [outa] names the
 * graph's final output; that label is then mapped to the output file. Parcelling writes the base
 * fields and then params, and the Parcel constructor reads them back in that order.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;

import app.audio.ringtone.FfmpegRunner;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MergeEntity extends ConvertEntity {
    public static final MergeEntity.ParcelCreator CREATOR = new MergeEntity.ParcelCreator(null);
    public final String params;

    public MergeEntity(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads follow the write order: paths,
        // output, duration, params. Each null read becomes an empty value.
        this(emptyIfNull(parcel.createStringArray()), emptyIfNull(parcel.readString()), parcel.readLong(),
                emptyIfNull(parcel.readString()));
    }

    public MergeEntity(String[] filePaths, String outputPath, long duration, String params) {
        super(filePaths, outputPath, duration);
        this.params = params;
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
        String extraParams = this.params;
        ArrayList<String> args = new ArrayList<>();
        args.add("-y");
        // Each input gets its own -i, so ffmpeg numbers the inputs 0, 1, … in filePaths order, and
        // the graph in params refers to them by those numbers.
        for (String input : inputs) {
            args.add("-i");
            args.add(input);
        }
        args.add("-filter_complex");
        // For example, params "[0:a][1:a]concat=n=2:v=0:a=1" becomes
        // "[0:a][1:a]concat=n=2:v=0:a=1[outa]".
        args.add(extraParams + "[outa]");
        args.add("-map");
        args.add("[outa]");
        args.add(output);
        return FfmpegRunner.run(args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("MergeEntity(super=").append(super.toString()).append(" params='")
                .append(params).append("')").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(params);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        public ParcelCreator(DefaultConstructorMarker marker) {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new MergeEntity(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new MergeEntity[size];
        }
    }
}
