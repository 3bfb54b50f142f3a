/*
 * Describes an audio conversion job as input file paths, one output path and a duration.
 * Subclasses override execute to build ffmpeg argument lists and return the runner's result code;
 * the base version returns 0. writeToParcel writes the paths, the output and the duration in that
 * order, and the creator reads them back in the same order. Subclasses append their own fields
 * after these three.
 */
package app.convert;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ConvertEntity implements Parcelable {
    public static final ParcelCreator CREATOR = new ParcelCreator(null);
    public final String[] filePaths;
    public final String outputPath;
    public final long duration;
    public final File outputFile;

    public ConvertEntity(String[] filePaths, String outputPath, long duration) {
        this.filePaths = filePaths;
        this.outputPath = outputPath;
        this.duration = duration;
        // outputFile is never written to the parcel; the constructor rebuilds it from outputPath,
        // including after unparcelling.
        outputFile = new File(outputPath);
    }

    // Subclasses run their conversion and return its result code.
    public int execute() {
        return 0;
    }

    public boolean isValid() {
        // The base rule needs at least two inputs and a non-empty output. For example, two paths
        // with output "" fail; single-input subclasses replace this check.
        return filePaths.length >= 2 && !TextUtils.isEmpty(outputPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ConvertEntity(filePaths=").append(Arrays.toString(filePaths))
                .append(", outputPath='").append(outputPath).append("', duration=").append(duration)
                .append(", output=").append(outputFile).append(')').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The creator reads fields in exactly this order, so adding or reordering a write here
        // breaks every subclass creator as well.
        parcel.writeStringArray(filePaths);
        parcel.writeString(outputPath);
        parcel.writeLong(duration);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        public ParcelCreator(DefaultConstructorMarker marker) {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            String[] paths = parcel.createStringArray();
            // A null array becomes an empty one so that isValid's length check never sees null.
            String[] filePaths = paths == null ? new String[0] : paths;
            String output = parcel.readString();
            String outputPath = output == null ? "" : output;
            long duration = parcel.readLong();
            return new ConvertEntity(filePaths, outputPath, duration);
        }

        @Override
        public Object[] newArray(int size) {
            return new ConvertEntity[size];
        }
    }
}
