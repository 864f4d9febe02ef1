/*
 * A Parcelable song record holding metadata, file path, like state and play-queue order. The
 * Parcel constructor and writeToParcel move the fields in one fixed order, so the two must change
 * together. Equality and hashing use only id, so copies of a song with different queue orders
 * still compare equal. Queue copies come from duplicate plus one of two static counters: the
 * positive one counts up from 1 and the negative one counts down from -2. Favorite and disliked
 * share one int, likeState, where 1 means favorite, 2 means disliked and 0 means unmarked.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Music implements Parcelable {

	/**
	 * Rebuilds a Music through the Parcel constructor, which reads fields back in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
		@Override
		public Music createFromParcel(Parcel parcel) {
			return new Music(parcel);
		}

		@Override
		public Music[] newArray(int size) {
			return new Music[size];
		}
	};

	/**
	 * 音乐队列计数ID
	 */
	private static int positiveQueueCounter = 0; // 队列ID为正
	/**
	 * Starts at -1 and is decremented before use, so the first negative queue order handed out is
	 * -2.
	 */
	private static int negativeQueueCounter = -1; // 队列ID为负

	/**
	 * The only field that equals and hashCode look at.
	 */
	private int id; // primary key
	private String title = ""; // 音乐标题
	private String artist = ""; // 音乐艺术家
	private String path = ""; // 音乐文件路径
	private long dateAdded;
	private int duration; // 音乐时长
	private String album = ""; // 专辑名称
	private int year;

	private long size;

	private String genre; // 流派
	private long modifiedTime;
	private int trackNumber; // album track
	private boolean checked;
	private String coverPath;

	private String thumbnailPath;

	// 0: 未标记, 1: 我喜欢, 2: 不喜欢
	private int likeState;
	/**
	 * Not copied by duplicate; only the copyWith methods and the Parcel constructor set it, so
	 * other instances keep 0.
	 */
	private int queueOrder;

	public Music() {
		super();
	}

	public Music(int id) {
		super();
		this.id = id;
	}

	/**
	 * Must read in exactly the order writeToParcel writes; checked comes back from a byte, and any
	 * non-zero value means true.
	 */
	public Music(Parcel parcel) {
		id = parcel.readInt();
		title = parcel.readString();
		artist = parcel.readString();
		path = parcel.readString();
		dateAdded = parcel.readLong();
		duration = parcel.readInt();
		album = parcel.readString();
		year = parcel.readInt();
		size = parcel.readLong();
		genre = parcel.readString();
		modifiedTime = parcel.readLong();
		trackNumber = parcel.readInt();
		checked = parcel.readByte() != 0;
		coverPath = parcel.readString();
		thumbnailPath = parcel.readString();
		likeState = parcel.readInt();
		queueOrder = parcel.readInt();
	}

	/**
	 * Placeholder song with id -1 and fixed text; dateAdded and duration are 1 rather than 0.
	 */
	public static Music createDefault() {
		Music music = new Music(-1);
		music.setTitle("Music");
		music.setGenre("genres");
		music.setAlbum("album");
		music.setArtist("artist");
		music.setDateAdded(1);
		music.setDuration(1);
		return music;
	}

	/**
	 * Copies every field except queueOrder, which stays 0 for the caller to assign; String fields
	 * share the same immutable references.
	 */
	private Music duplicate() {
		Music music = new Music();
		music.id = id;
		music.title = title;
		music.artist = artist;
		music.path = path;
		music.dateAdded = dateAdded;
		music.duration = duration;
		music.album = album;
		music.year = year;
		music.size = size;
		music.genre = genre;
		music.modifiedTime = modifiedTime;
		music.trackNumber = trackNumber;
		music.checked = checked;
		music.coverPath = coverPath;
		music.thumbnailPath = thumbnailPath;
		music.likeState = likeState;
		return music;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	/**
	 * Replaces only the display fields; id, path, duration, size, times and queueOrder keep their
	 * own values.
	 */
	public void copyDisplayInfoFrom(Music other) {
		album = other.getAlbum();
		artist = other.getArtist();
		title = other.getTitle();
		genre = other.getGenre();
		likeState = other.getLikeState();
		thumbnailPath = other.getThumbnailPath();
		coverPath = other.getCoverPath();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Because likeState is shared, setFavorite(false) also clears a dislike: a disliked song (2)
	 * becomes unmarked (0).
	 */
	public void setFavorite(boolean favorite) {
		if (favorite) {
			likeState = 1;
		} else {
			likeState = 0;
		}

	}

	public String getTitle() {
		return title;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setPath(String path) {
		// Null is stored as "", so a path set through this setter is never null; the other String
		// setters keep null as given.
		this.path = path == null ? "" : path;
	}

	/**
	 * setDisliked(false) also clears a favorite, since it writes 0 to the same likeState.
	 */
	public void setDisliked(boolean disliked) {
		if (disliked) {
			likeState = 2;
		} else {
			likeState = 0;
		}

	}

	public String getPath() {
		return path;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setTrackNumber(int trackNumber) {
		this.trackNumber = trackNumber;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public int getDuration() {
		return duration;
	}

	public void setLikeState(int likeState) {
		// Values above 2 become 0, while values of 2 or less, negatives included, are kept: 3
		// gives 0, and -1 stays -1.
		this.likeState = likeState > 2 ? 0 : likeState;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	public String getAlbum() {
		return album;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getYear() {
		return year;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getArtist() {
		return artist;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Music music = (Music) o;

		// Compares id alone, so two queue copies of one song are equal even though their
		// queueOrder differs.
		return id == music.id;

	}

	@Override
	public int hashCode() {
		return id;
	}

	public long getSize() {
		return size;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public int getTrackNumber() {
		return trackNumber;
	}

	public String getGenre() {
		return genre;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public boolean isFavorite() {
		return likeState == 1;
	}

	public boolean isDisliked() {
		return likeState == 2;
	}

	public int getLikeState() {
		return likeState;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getCoverPath() {
		return coverPath;
	}

	/**
	 * Increments the shared counter before assigning it, so successive calls give 1, 2, 3 and so
	 * on.
	 */
	public Music copyWithPositiveQueueId() {
		Music music = duplicate();
		music.queueOrder = ++positiveQueueCounter;
		return music;
	}

	@Override
	public String toString() {
		return "Music [id=" + id + "]";
	}

	/**
	 * With the counter starting at -1 and decremented first, successive calls give -2, -3 and so
	 * on.
	 */
	public Music copyWithNegativeQueueId() {
		Music music = duplicate();
		music.queueOrder = --negativeQueueCounter;
		return music;
	}

	public int getQueueOrder() {
		return queueOrder;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor's read order field for field; checked goes
		// out as a byte, 1 or 0.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(path);
		dest.writeLong(dateAdded);
		dest.writeInt(duration);
		dest.writeString(album);
		dest.writeInt(year);
		dest.writeLong(size);
		dest.writeString(genre);
		dest.writeLong(modifiedTime);
		dest.writeInt(trackNumber);
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeString(coverPath);
		dest.writeString(thumbnailPath);
		dest.writeInt(likeState);
		dest.writeInt(queueOrder);
	}

}
