/*
 * Base description of a conversion job: input paths, output path, duration, and a File built from
 * the output path. Subclasses append their own fields after the three that writeToParcel writes.
 * They read those fields back through readFilePaths and readNonNullString, which turn null into an
 * empty array or an empty string. execute returns 0 here and is overridden to run the real audio
 * operation. toPercent scales a processing time against duration, and clearTmpFile deletes the
 * output file.
 */
package com.selletra.audioeditor.convert;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.core.base.AppContext;
import app.util.AdUtils;

import java.io.File;
import java.util.Arrays;

public class ConvertEntity implements Parcelable {
	public final String[] filePaths;
	public final String outputPath;
	public final long duration;
	public final File outputFile;

	public ConvertEntity(Parcel parcel) {
		this(readFilePaths(parcel), readNonNullString(parcel), parcel.readLong());
	}

	public ConvertEntity(String[] filePaths, String outputPath, long duration) {
		this.filePaths = filePaths;
		this.outputPath = outputPath;
		this.duration = duration;
		// Built once from outputPath; the Parcel path supplies "" instead of null, so it does not
		// throw there.
		outputFile = new File(outputPath);
	}

	static String[] readFilePaths(Parcel parcel) {
		String[] filePaths = parcel.createStringArray();
		// Gives an empty array so the length checks in isValid cannot hit null.
		if (filePaths == null) filePaths = new String[0];
		return filePaths;
	}

	static String readNonNullString(Parcel parcel) {
		String str = parcel.readString();
		if (str == null) str = "";
		return str;
	}

	public final boolean clearTmpFile() {
		boolean delete = false;
		try {
			delete = outputFile.delete();
		} catch (Exception e) {
			// In debug builds a failure such as a SecurityException is rethrown; otherwise it is
			// swallowed and false is returned.
			if(AppContext.isDebug())throw e;
		}
		AdUtils.log("OperationService", "clearTmpFile:" + outputPath + " result=" + delete);
		return delete;
	}

	public final long getDuration() {
		return duration;
	}

	public final String[] getFilePaths() {
		return filePaths;
	}

	public final File getOutputFile() {
		return outputFile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getOutputPath() {
		return outputPath;
	}

	public int execute(){
		return 0;
	}

	public final int toPercent(long processTime) {
		// For example, 4500 of 9000 gives 450000 / 9000 = 50. With duration 0, float division
		// gives Infinity (cast to Integer.MAX_VALUE) or NaN (cast to 0).
		return (int) ((processTime * 100.0f) / duration);
	}

	public boolean isValid() {
		// Requires at least two inputs and a non-empty output path.
		return filePaths.length >= 2 && !TextUtils.isEmpty(outputPath);
	}

	@Override
	public String toString() {
		return "ConvertEntity(" +
		"filePaths=" + Arrays.toString(filePaths) +
		", outputPath='" + outputPath + '\'' +
		", duration=" + duration +
		", output=" + outputFile +
		")";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeStringArray(filePaths);
		parcel.writeString(outputPath);
		parcel.writeLong(duration);
	}

	public static final Creator CREATOR = new Creator();

	public static final class Creator implements Parcelable.Creator<ConvertEntity> {
		@Override
		public ConvertEntity createFromParcel(Parcel p) {
			return new ConvertEntity(p);
		}

		@Override
		public ConvertEntity[] newArray(int i) {
			return new ConvertEntity[i];
		}
	}
}
