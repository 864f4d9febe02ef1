/*
 * Carries the song or set whose picture is being chosen between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must change together whenever a field is added or moved.
 */
package com.prisario.music.model.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The song (type 0) or set (type 1) whose picture is being chosen.
 */
public class AlbumData implements Parcelable {
    public int type;
    public int id;
    public String title;
    public String album;
    public String artist;
    public String imagePath;

    /**
     * album and artist are left null by this constructor; they are public fields set separately.
     */
    public AlbumData(int type, int id, String title, String imagePath) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.imagePath = imagePath;
    }

    protected AlbumData(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        title = in.readString();
        album = in.readString();
        artist = in.readString();
        imagePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
