/*
 * Describes a job that mixes input paths into one output with two volume values and an isLongest
 * flag. Parcelling appends volume1, volume2 and the flag after the base fields. execute boxes the
 * volumes into a Float array and passes it, with the paths, output path and flag, to
 * AudioProcessor's mix call.
 */
package com.selletra.audioeditor.convert;

import android.os.Parcel;
import android.os.Parcelable;

import core.editor.app.media.AudioProcessor;

public final class MixEntity extends ConvertEntity implements Parcelable {
	public final float volume1;
	public final float volume2;
	public final boolean isLongest;

	public MixEntity(Parcel parcel) {
		// isLongest travels as a byte; any nonzero value reads back as true.
		this(readFilePaths(parcel), readNonNullString(parcel), parcel.readLong(), parcel.readFloat(), parcel.readFloat(), parcel.readByte() != 0);
	}

	public MixEntity(String[] filePaths, String outputPath, long duration, float volume1, float volume2, boolean isLongest) {
		super(filePaths, outputPath, duration);
		this.volume1 = volume1;
		this.volume2 = volume2;
		this.isLongest = isLongest;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int execute() {
		// The volumes go in as a two-element array, volume1 first, volume2 second.
		return AudioProcessor.INSTANCE.mix(getFilePaths(), getOutputPath(),new Float[]{volume1,volume2}, isLongest);
	}


	@Override
	public String toString() {
		return "MixEntity(" +
		"super=" + super.toString() +
		" volume1='" + volume1 + '\'' +
		", volume2='" + volume2 + '\'' +
		", isLongest=" + isLongest +
		')';
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeFloat(volume1);
		parcel.writeFloat(volume2);
		// A byte is written because the matching read compares a byte against zero.
		parcel.writeByte((byte) (isLongest ? 1 : 0));
	}

	public static final Creator CREATOR = new Creator();

	public static final class Creator implements android.os.Parcelable.Creator<MixEntity> {
		@Override
		public MixEntity createFromParcel(Parcel p) {
			return new MixEntity(p);
		}

		@Override
		public MixEntity[] newArray(int i) {
			return new MixEntity[i];
		}
	}
}
