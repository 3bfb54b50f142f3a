/*
 * Describes a job that merges several input paths into one output, with an extra params string. It
 * is parcelled by appending params after the fields ConvertEntity writes. execute passes every
 * path, the output path and params to AudioProcessor's merge call. Validity uses the base rule of
 * at least two inputs and a non-empty output path.
 */
package com.selletra.audioeditor.convert;

import android.os.Parcel;
import android.os.Parcelable;

import core.editor.app.media.AudioProcessor;

public final class MergeEntity extends ConvertEntity {
	public final String params;

	public MergeEntity(Parcel parcel) {
		// Reads in write order; params comes last, after the base fields.
		this(readFilePaths(parcel), readNonNullString(parcel), parcel.readLong(), readNonNullString(parcel));
	}

	public MergeEntity(String[] filePaths, String outputPath, long duration, String params) {
		super(filePaths, outputPath, duration);
		this.params = params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int execute() {
		return AudioProcessor.INSTANCE.merge(getFilePaths(), getOutputPath(), params);
	}


	@Override
	public String toString() {
		return "MergeEntity(" +
		"super=" + super.toString() +
		" params='" + params + '\'' +
		')';
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		// Must stay after the base fields so the Parcel constructor reads it back in the right
		// slot.
		parcel.writeString(params);
	}

	public static final Creator CREATOR = new Creator();

	public static final class Creator implements Parcelable.Creator<MergeEntity> {
		@Override
		public MergeEntity createFromParcel(Parcel p) {
			return new MergeEntity(p);
		}

		@Override
		public MergeEntity[] newArray(int i) {
			return new MergeEntity[i];
		}
	}
}
