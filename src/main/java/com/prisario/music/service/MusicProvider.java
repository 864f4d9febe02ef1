/*
 * Exposes the app's SQLite tables to other components through a ContentResolver under one
 * authority. Five path segments map to codes 1 to 5. getType and query both branch on the same
 * code, and query sends it to a table on the helper's readable database. Only query reads data;
 * insert, update and delete return null or 0 without touching the database.
 */
package com.prisario.music.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.prisario.music.model.database.DatabaseHelper;

public class MusicProvider extends ContentProvider {

	private DatabaseHelper dbHelper;

	/**
	 * Each code registered here must match the branches in getType and query, so a new path needs
	 * an entry in all three places.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.music.prisario.equalizer.MusicProvider", "music", 1);
		uriMatcher.addURI("com.music.prisario.equalizer.MusicProvider", "effect", 2);
		uriMatcher.addURI("com.music.prisario.equalizer.MusicProvider", "playlist", 3);
		uriMatcher.addURI("com.music.prisario.equalizer.MusicProvider", "musicmap", 4);
		uriMatcher.addURI("com.music.prisario.equalizer.MusicProvider", "album", 5);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		int code = uriMatcher.match(uri);
		if (code == 1)
			return "vnd.android.cursor.dir/music";
		else if (code == 2)
			return "vnd.android.cursor.dir/effect";
		else if (code == 3)
			return "vnd.android.cursor.dir/playlist";
		else if (code == 4)
			return "vnd.android.cursor.dir/musicmap";
		else if (code == 5)
			return "vnd.android.cursor.dir/album";
		// Unmatched URIs get null, and that includes a known path with extra segments such as
		// music/5.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper. SQLiteOpenHelper opens the database on the first
		// getReadableDatabase call, which happens in query.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Table names differ from path names: music reads musictbl, musicmap reads music_playlist
		// and album reads album_picture. An unmatched URI returns a null cursor instead of
		// throwing, so callers must check for null.
		Cursor cursor = null;
		int code = uriMatcher.match(uri);
		if (code == 1)
			cursor = dbHelper.getReadableDatabase().query("musictbl", projection, selection, selectionArgs, null, null, sortOrder);
		else if (code == 2)
			cursor = dbHelper.getReadableDatabase().query("effect", projection, selection, selectionArgs, null, null, sortOrder);
		else if (code == 3)
			cursor = dbHelper.getReadableDatabase().query("playlist", projection, selection, selectionArgs, null, null, sortOrder);
		else if (code == 4)
			cursor = dbHelper.getReadableDatabase().query("music_playlist", projection, selection, selectionArgs, null, null, sortOrder);
		else if (code == 5)
			cursor = dbHelper.getReadableDatabase().query("album_picture", projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
