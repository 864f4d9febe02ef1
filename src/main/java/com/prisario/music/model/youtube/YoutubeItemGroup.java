/*
 * Groups tiles under a key name and a title resource, and parcels them together with their items,
 * which are written and read through YoutubeItem.CREATOR. The write order (name, title,
 * background, items) must match the order the parcel constructor reads.
 */
package com.prisario.music.model.youtube;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named section of the online screen ("charts", "activities", "mood", "genres", "recommendation").
 */
public class YoutubeItemGroup implements Parcelable {
    private String name;
    private int titleRes;
    private int backgroundRes;
    private ArrayList<YoutubeItem> items;

    public YoutubeItemGroup(String name, int titleRes, int backgroundRes, ArrayList<YoutubeItem> items) {
        this.name = name;
        this.titleRes = titleRes;
        this.backgroundRes = backgroundRes;
        this.items = items;
    }

    protected YoutubeItemGroup(Parcel in) {
        // createTypedArrayList builds a fresh list of items from the parcel.
        this(in.readString(), in.readInt(), in.readInt(), in.createTypedArrayList(YoutubeItem.CREATOR));
    }

    public String getName() {
        return name;
    }

    public int getTitle() {
        return titleRes;
    }

    /**
     * Returns the held list itself, so changes made by callers show up here.
     */
    public List<YoutubeItem> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(titleRes);
        dest.writeInt(backgroundRes);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YoutubeItemGroup> CREATOR = new Creator<YoutubeItemGroup>() {
        @Override
        public YoutubeItemGroup createFromParcel(Parcel in) {
            return new YoutubeItemGroup(in);
        }

        @Override
        public YoutubeItemGroup[] newArray(int size) {
            return new YoutubeItemGroup[size];
        }
    };
}
