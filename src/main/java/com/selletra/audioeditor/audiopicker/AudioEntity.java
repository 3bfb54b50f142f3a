/*
 * Holds metadata for one audio file (id, name, path, size, date, duration, artist) plus a Uri that
 * is fixed at construction, and can be sent in a Parcel. Only the Uri is set by the public
 * constructor; the other fields are filled through setters or read from a Parcel. Equality and
 * hash code depend only on path. Two entries with different ids or Uris but the same path are
 * therefore equal, and so are two entries whose path is null. isInvalid rejects a file when
 * AudioFileUtils fails the path or when isTooLarge reports a size above the cap.
 */
package com.selletra.audioeditor.audiopicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import core.editor.app.util.AudioFileUtils;

import java.io.File;
import java.util.Objects;

public final class AudioEntity implements Parcelable {
	public long id;
	public String name;
	public String path;
	public long size;
	public long date;
	public long duration;
	public String artist;
	public final Uri uri;

	public AudioEntity(Uri uri) {
		this.uri = uri;
	}

	public AudioEntity(Parcel parcel) {
		// The Uri comes first because writeToParcel writes it first; the remaining reads follow
		// the same order.
		this(readUri(parcel));
		id = parcel.readLong();
		name = parcel.readString();
		path = parcel.readString();
		size = parcel.readLong();
		date = parcel.readLong();
		duration = parcel.readLong();
		artist = parcel.readString();
	}

	private static Uri readUri(Parcel parcel) {
		Uri uri = parcel.readParcelable(Uri.class.getClassLoader());
		// A missing Uri throws NullPointerException here instead of yielding an entry with a null
		// Uri.
		return Objects.requireNonNull(uri);
	}

	public final String getArtist() {
		return artist;
	}

	public final long getDuration() {
		return duration;
	}

	public final String getName() {
		return name;
	}

	public final boolean isInvalid() {
		return !AudioFileUtils.isValidFile(path) || isTooLarge();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AudioEntity)) return false;
		// Compares path alone, so metadata differences are ignored.
		return Objects.equals(path, ((AudioEntity) obj).path);
	}

	public final Uri getUri() {
		return uri;
	}

	public final boolean isTooLarge() {
		// The cap is 30 * 1024 * 1024 = 31,457,280 bytes. A file of exactly that size passes, and
		// one byte more fails.
		return size > 30 * 1024 * 1024;
	}

	@Override
	public int hashCode() {
		// Hashes the same field equals compares, so equal entries share a hash.
		return path == null ? 0 : path.hashCode();
	}

	public final boolean existsOnDisk() {
		if (path != null) {
			// A null path counts as not existing rather than throwing.
			return new File(path).exists();
		}
		return false;
	}

	public final void setArtist(String artist) {
		this.artist = artist;
	}

	public final void setDate(long date) {
		this.date = date;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "AudioFile(" +
		"id=" + id +
		", name=" + name +
		", path=" + path +
		", size=" + size +
		", date=" + date +
		", duration=" + duration +
		", artist=" + artist +
		")";
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order here must match the reads in the Parcel constructor field for field.
		parcel.writeParcelable(uri, i);
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(path);
		parcel.writeLong(size);
		parcel.writeLong(date);
		parcel.writeLong(duration);
		parcel.writeString(artist);
	}

	public static final Creator CREATOR = new Creator();

	public static final class Creator implements android.os.Parcelable.Creator<AudioEntity> {
		@Override
		public AudioEntity createFromParcel(Parcel p) {
			return new AudioEntity(p);
		}

		@Override
		public AudioEntity[] newArray(int i) {
			return new AudioEntity[i];
		}
	}
}
