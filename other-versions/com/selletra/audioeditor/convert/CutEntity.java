/*
 * Describes a single-input audio cut job that can be passed between Android components as a
 * Parcel. The Parcel constructor reads the fields in the order the superclass and writeToParcel
 * write them: path array, output path, duration, then startTime. execute turns the millisecond
 * duration into a seconds string and hands input, output, start time and that string to
 * AudioProcessor's cut call, returning its int result unchanged.
 */
package com.selletra.audioeditor.convert;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import core.base.log.Logger;
import core.editor.app.media.AudioProcessor;

import java.util.Locale;

public final class CutEntity extends ConvertEntity implements Parcelable {
	public final String startTime;

	public CutEntity(Parcel parcel) {
		// Argument order must match the write order; Java evaluates these reads left to right.
		this(readInputPath(parcel), readNonNullString(parcel), parcel.readLong(), readNonNullString(parcel));
	}

	public CutEntity(String inputPath, String outputPath, long duration, String startTime) {
		super(new String[]{inputPath}, outputPath, duration);
		this.startTime = startTime;
	}

	private static String readInputPath(Parcel parcel) {
		String[] filePaths = parcel.createStringArray();
		// A null array or null first element becomes an empty string, which isValid then rejects.
		if (filePaths == null || filePaths[0] == null) return "";
		return filePaths[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int execute() {
		String inputPath = getFilePaths()[0];
		String outPutPath = getOutputPath();
		String startTime = this.startTime;
		// Milliseconds become seconds with one decimal, e.g. 12345 ms gives "12.3"; Locale.ENGLISH
		// keeps the dot as the decimal separator.
		String duration = String.format(Locale.ENGLISH, "%.1f", getDuration() / 1000f);
		return runCut(inputPath, outPutPath, startTime, duration);
	}

	@Override
	public boolean isValid() {
		// Replaces the base rule of two or more inputs with exactly one input.
		return getFilePaths().length == 1 && !TextUtils.isEmpty(getFilePaths()[0]) && !TextUtils.isEmpty(getOutputPath());
	}


	public final int runCut(String inputPath, String outputPath, String startTime, String duration) {
		Logger.log("ConvertEntity", "performOperation() inputPath=" + inputPath + " outputPath=" + outputPath + " startTime=" + startTime + " duration=" + duration);
		return AudioProcessor.INSTANCE.cut(inputPath, outputPath, startTime, duration);
	}

	@Override
	public String toString() {
		return "CutEntity(" +
		"super=" + super.toString() +
		" startTime='" + startTime + '\'' +
		')';
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(startTime);
	}

	public static final Creator CREATOR = new Creator();

	public static final class Creator implements android.os.Parcelable.Creator<CutEntity> {
		@Override
		public CutEntity createFromParcel(Parcel p) {
			return new CutEntity(p);
		}

		@Override
		public CutEntity[] newArray(int i) {
			return new CutEntity[i];
		}
	}

}
