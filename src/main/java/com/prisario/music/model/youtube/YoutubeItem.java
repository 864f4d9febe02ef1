/*
 * Holds one tile's resource ids for title, subtitle, icon and background, plus the page URL. It is
 * Parcelable so it can travel in a Bundle or Intent. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.prisario.music.model.youtube;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of the online screen: string and drawable resources and the page it opens.
 */
public class YoutubeItem implements Parcelable {
    private int id;
    private int titleRes;
    private int subtitleRes;
    private int iconRes;
    private int backgroundRes;
    private String url;

    public YoutubeItem(int id, int titleRes, int subtitleRes, int iconRes, int backgroundRes, String url) {
        this.id = id;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.url = url;
    }

    /**
     * Uses the title resource for the subtitle as well, for tiles with a single line of text.
     */
    public YoutubeItem(int id, int titleRes, int iconRes, int backgroundRes, String url) {
        this(id, titleRes, titleRes, iconRes, backgroundRes, url);
    }

    protected YoutubeItem(Parcel in) {
        // Java evaluates arguments left to right, so this reads id, title, subtitle, icon,
        // background and then the URL.
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readString());
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns a string resource id, not the text.
     */
    public int getSubtitle() {
        return subtitleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(titleRes);
        dest.writeInt(subtitleRes);
        dest.writeInt(iconRes);
        dest.writeInt(backgroundRes);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YoutubeItem> CREATOR = new Creator<YoutubeItem>() {
        @Override
        public YoutubeItem createFromParcel(Parcel in) {
            return new YoutubeItem(in);
        }

        @Override
        public YoutubeItem[] newArray(int size) {
            return new YoutubeItem[size];
        }
    };
}
