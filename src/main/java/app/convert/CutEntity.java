/*
 * Trims one input file to a clip that starts at startTime and lasts duration milliseconds,
 * re-encoding the audio as aac through the ffmpeg runner. The single input is kept as a
 * one-element filePaths array in the base class. Parcelling writes the base fields and then
 * startTime, and the creator reads them back in that order.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.audio.ringtone.FfmpegRunner;
import app.util.AdUtils;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CutEntity extends ConvertEntity implements Parcelable {
    public static final CutEntity.ParcelCreator CREATOR = new CutEntity.ParcelCreator(null);
    public final String startTime;

    public CutEntity(String inputPath, String outputPath, long duration, String startTime) {
        // The input path is wrapped in a one-element array, so execute and isValid read it from
        // filePaths[0].
        super(new String[]{inputPath}, outputPath, duration);
        this.startTime = startTime;
    }

    @Override
    public int execute() {
        String inputPath = filePaths[0];
        String outputPath = this.outputPath;
        // Converts milliseconds to seconds with one decimal place. Locale.ENGLISH keeps a dot as
        // the separator whatever the device locale; for example, 12345 ms gives "12.3".
        String duration = String.format(Locale.ENGLISH, "%.1f", this.duration / 1000.0F);
        AdUtils.log("ConvertEntity",
                "performOperation() inputPath=" + inputPath + " outputPath=" + outputPath + " startTime=" + startTime
                + " duration=" + duration);
        // -y overwrites an existing output. -ss and -t follow -i, so they act on the decoded input
        // rather than on the file seek.
        ArrayList<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-i");
        args.add(inputPath);
        args.add("-ss");
        args.add(startTime);
        args.add("-t");
        args.add(duration);
        args.add("-acodec");
        args.add("aac");
        args.add(outputPath);
        // The runner's return value is passed straight back as this job's result code.
        return FfmpegRunner.run(args);
    }

    @Override
    public boolean isValid() {
        String[] filePaths = this.filePaths;
        // Requires exactly one non-empty input and a non-empty output, in place of the base rule
        // of at least two inputs.
        return filePaths.length == 1 && !TextUtils.isEmpty(filePaths[0]) && !TextUtils.isEmpty(outputPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("CutEntity(super=").append(super.toString()).append(" startTime='")
                .append(startTime).append("')").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(startTime);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        public ParcelCreator(DefaultConstructorMarker marker) {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            String[] paths = parcel.createStringArray();
            String input;
            // Only the first element of the unparcelled array is kept; a null array gives an empty
            // input path.
            if (paths != null) {
                input = paths[0];
            } else {
                input = null;
            }
            String inputPath = input == null ? "" : input;
            String output = parcel.readString();
            String outputPath = output == null ? "" : output;
            long duration = parcel.readLong();
            // startTime is read last because writeToParcel appends it after the three base fields.
            String start = parcel.readString();
            String startTime = start == null ? "" : start;
            return new CutEntity(inputPath, outputPath, duration, startTime);
        }

        @Override
        public Object[] newArray(int size) {
            return new CutEntity[size];
        }
    }
}
