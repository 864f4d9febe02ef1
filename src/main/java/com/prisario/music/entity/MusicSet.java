/*
 * A Parcelable record for a group of songs, with id, name, song count, album key, album id, image
 * path and sort value. The Parcel constructor and writeToParcel share one field order. Equality
 * starts from id, and ids -4, -6 and -8 also compare names, while -5 also compares names and album
 * keys. hashCode returns id, which stays consistent with equals because equal sets always share an
 * id.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.util.EqualityUtil;

public class MusicSet implements Parcelable {

	public static final Parcelable.Creator<MusicSet> CREATOR = new Parcelable.Creator<MusicSet>() {
		@Override
		public MusicSet createFromParcel(Parcel parcel) {
			return new MusicSet(parcel);
		}

		@Override
		public MusicSet[] newArray(int size) {
			return new MusicSet[size];
		}
	};

	/**
	 * -1 unless a constructor or setId sets it; the no-argument constructor and createEmpty leave
	 * it at -1.
	 */
	private int id = -1;

	private String name = "";
	private String albumKey;
	private int musicCount;
	private int albumId;
	private String imagePath;
	private int sort;

	public MusicSet() {
		super();

	}

	public MusicSet(int id) {
		super();
		this.id = id;
	}

	/**
	 * Same as the four-argument form with a null albumKey.
	 */
	public MusicSet(int id, String name, int musicCount) {
		this(id, name, musicCount, null);
	}

	public MusicSet(int id, String name, int musicCount, String albumKey) {
		this.id = id;
		this.name = name;
		this.musicCount = musicCount;
		this.albumKey = albumKey;
	}

	/**
	 * Reads in the same order writeToParcel writes.
	 */
	protected MusicSet(Parcel parcel) {
		id = parcel.readInt();
		name = parcel.readString();
		albumKey = parcel.readString();
		musicCount = parcel.readInt();
		albumId = parcel.readInt();
		imagePath = parcel.readString();
		sort = parcel.readInt();
	}

	public static MusicSet createEmpty() {
		return new MusicSet();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}

	public void setAlbumKey(String albumKey) {
		this.albumKey = albumKey;
	}

	public String getAlbumKey() {
		return albumKey;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getMusicCount() {
		return musicCount;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	public int getAlbumId() {
		return albumId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		MusicSet other = (MusicSet) obj;

		// Different ids are always unequal, whatever the other fields hold.
		if (other.id != id)
			return false;

		// duplicate virtual list satisfy primary condition(id),but contents
		// maybe different
		if (id == -4 || id == -6 || id == -8) {
			// For these ids, two sets with the same id and different names are unequal.
			return EqualityUtil.isEqual(name, other.name);
		}

		if (id == -5) {
			return (EqualityUtil.isEqual(name, other.name)) && EqualityUtil.isEqual(albumKey, other.albumKey);
		}

		// Every other id compares on id alone, so name and count differences are ignored.
		return true;
	}

	@Override
	public int hashCode() {
		// Hashing on id alone is enough, because every pair that equals accepts has the same id.
		return id;
	}

	public int getSort() {
		return sort;
	}

	public String getImagePath() {
		return imagePath;
	}

	@Override
	public String toString() {
		// albumKey and imagePath are not included in the text.
		return "MusicSet [id=" + id + ", name=" + name + ", musicCount=" + musicCount + ", albumId=" + albumId
				+ ", sort=" + sort + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(albumKey);
		dest.writeInt(musicCount);
		dest.writeInt(albumId);
		dest.writeString(imagePath);
		dest.writeInt(sort);
	}
}
