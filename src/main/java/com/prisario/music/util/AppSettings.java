/*
 * A singleton over one private SharedPreferences file, built again when the application context
 * changes. Each getter reads one key with its own default. The single-value setters go through
 * put, which picks the typed editor call. setCurrentSet and setResumeState write several keys in
 * one edit, so those keys change together. Every write uses apply, so it returns before the disk
 * write finishes.
 */
package com.prisario.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class AppSettings {
	private static AppSettings instance;
	private final Context context;
	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("music_settings", Context.MODE_PRIVATE);
	}

	public static synchronized AppSettings getInstance() {
		// Comparing contexts builds a new instance when MyApplication.context changes.
		if (instance == null || instance.context != MyApplication.context) {
			instance = new AppSettings(MyApplication.context);
		}
		return instance;
	}

	/**
	 * Booleans and Integers get typed puts; any other value is cast to String, so other types fail
	 * with ClassCastException.
	 */
	private void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.apply();
	}

	public String getAlbumSortKey() {
		return prefs.getString("album_sort", "album");
	}

	public void setAlbumSortKey(String key) {
		put("album_sort", key);
	}

	public boolean isAlbumSortReverse() {
		return prefs.getBoolean("album_sort_reverse", false);
	}

	public void setAlbumSortReverse(boolean reverse) {
		put("album_sort_reverse", reverse);
	}

	public String getArtistSortKey() {
		return prefs.getString("artist_sort", "artist");
	}

	public void setArtistSortKey(String key) {
		put("artist_sort", key);
	}

	public boolean isArtistSortReverse() {
		return prefs.getBoolean("artist_sort_reverse", false);
	}

	public void setArtistSortReverse(boolean reverse) {
		put("artist_sort_reverse", reverse);
	}

	public String getMusicSortKey() {
		return prefs.getString("music_sort", "title");
	}

	public void setMusicSortKey(String key) {
		put("music_sort", key);
	}

	public boolean isMusicSortReverse() {
		return prefs.getBoolean("music_sort_reverse", false);
	}

	public void setMusicSortReverse(boolean reverse) {
		put("music_sort_reverse", reverse);
	}

	public int getCurrentMusicId() {
		// -1 means that no song has been stored.
		return prefs.getInt("current_music", -1);
	}

	public void setCurrentMusicId(int id) {
		put("current_music", id);
	}

	/**
	 * The set the queue was built from; the local set (-1) until one is saved.
	 */
	public MusicSet getCurrentSet() {
		// The song count is not stored and always comes back as 0.
		return new MusicSet(prefs.getInt("set_id", -1), prefs.getString("set_name", "Local"), 0,
				prefs.getString("set_album_key", null));
	}

	public void setCurrentSet(MusicSet set) {
		prefs.edit().putInt("set_id", set.getId()).putString("set_name", set.getName())
				.putString("set_album_key", set.getAlbumKey()).apply();
	}

	/**
	 * {musicId, positionMs} of the last session, or null when none is saved.
	 */
	public int[] getResumeState() {
		// An id of 0, as written by setResumeState(0, 0), means no state. For example, a stored
		// (42, 90000) returns {42, 90000}.
		int id = prefs.getInt("resume_music", 0);
		return id > 0 ? new int[] { id, prefs.getInt("resume_position", 0) } : null;
	}

	public void setResumeState(int musicId, int position) {
		prefs.edit().putInt("resume_music", musicId).putInt("resume_position", position).apply();
	}

	public int getPagerIndex() {
		// Defaults to page 2.
		return prefs.getInt("pager_index", 2);
	}

	public void setPagerIndex(int index) {
		put("pager_index", index);
	}

	public int getViewMode(int setType) {
		// One key per set type; for example, type 3 uses "view_mode3".
		return prefs.getInt("view_mode" + setType, 0);
	}

	public void setViewMode(int setType, int mode) {
		put("view_mode" + setType, mode);
	}

	public boolean isDeskLrcEnabled() {
		return prefs.getBoolean("desk_lrc", false);
	}

	public void setDeskLrcEnabled(boolean enabled) {
		put("desk_lrc", enabled);
	}

	public int getDeskLrcY(int def) {
		return prefs.getInt("desk_lrc_y", def);
	}

	public void setDeskLrcY(int y) {
		put("desk_lrc_y", y);
	}

	public boolean needsWelcome() {
		return prefs.getBoolean("needs_welcome", true);
	}

	public void setWelcomeShown() {
		put("needs_welcome", false);
	}

	public boolean needsPlaylistGuide() {
		return prefs.getBoolean("playlist_guide", true);
	}

	public void setPlaylistGuideShown() {
		put("playlist_guide", false);
	}

	public boolean shouldShowClipWarning() {
		// The stored flag records the confirmation, so the result is its inverse.
		return !prefs.getBoolean("clip_warning_confirmed", false);
	}

	public void setClipWarningConfirmed(boolean confirmed) {
		put("clip_warning_confirmed", confirmed);
	}

	public int getWidget4x1Skin() {
		return prefs.getInt("widget_4x1_skin", 0);
	}

	public void setWidget4x1Skin(int skin) {
		put("widget_4x1_skin", skin);
	}

	public int getWidget4x2Skin() {
		return prefs.getInt("widget_4x2_skin", 0);
	}

	public void setWidget4x2Skin(int skin) {
		put("widget_4x2_skin", skin);
	}

	public int getSleepMinutes() {
		return prefs.getInt("sleep_minutes", 0);
	}

	public void setSleepMinutes(int minutes) {
		put("sleep_minutes", minutes);
	}

	public int getThemeIndex() {
		return prefs.getInt("theme_index", 0);
	}

	public void setThemeIndex(int index) {
		put("theme_index", index);
	}

	public int getPlayMode() {
		// Defaults to mode 2 when nothing is saved.
		return prefs.getInt("play_mode", 2);
	}

	public void setPlayMode(int mode) {
		put("play_mode", mode);
	}
}
