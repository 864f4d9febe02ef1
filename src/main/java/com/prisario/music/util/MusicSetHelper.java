package com.prisario.music.util;

import android.content.Context;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

/**
 * The built-in sets: all songs (-1, "Local"), recently played (-2), recently added (-3), most
 * played (-11) and favourites (1).
 */
public class MusicSetHelper {

	public static MusicSet getLocalSet(Context context) {
		// Built here rather than loaded; id -1 and "Local" match the default of
		// AppSettings.getCurrentSet.
		return new MusicSet(-1, "Local", 0);
	}

	public static MusicSet getRecentPlaySet(Context context) {
		return MusicManager.getInstance().getMusicSet(-2);
	}

	public static MusicSet getRecentAddSet(Context context) {
		return MusicManager.getInstance().getMusicSet(-3);
	}

	public static MusicSet getMostPlaySet(Context context) {
		return MusicManager.getInstance().getMusicSet(-11);
	}

	public static MusicSet getFavouriteSet(Context context) {
		// Id 1 is the same playlist toggleFavourite adds to and removes from.
		return MusicManager.getInstance().getMusicSet(1);
	}

	/**
	 * The set the queue was last built from, or all songs.
	 */
	public static MusicSet getCurrentSet(Context context) {
		return AppSettings.getInstance().getCurrentSet();
	}
}
