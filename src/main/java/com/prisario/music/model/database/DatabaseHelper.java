/*
 * Creates the library schema in music.db on first open and seeds the favourite and dislike
 * playlists. onUpgrade is empty, so raising VERSION alters no table.
 */
package com.prisario.music.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's library database: songs (musictbl), playlists with the built-in favourite (1) and
 * dislike (2) lists, the song-playlist map with its order, set pictures and equalizer effects.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "music.db";
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// data is UNIQUE, which lets saveScannedMusics match songs by path. The NOCASE text
		// columns make sorting and set matching ignore case. count and last_play start at 0,
		// meaning never played.
		db.execSQL("CREATE TABLE musictbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT UNIQUE,"
				+ " title TEXT COLLATE NOCASE, artist TEXT COLLATE NOCASE, album TEXT COLLATE NOCASE, album_id INTEGER,"
				+ " genre TEXT COLLATE NOCASE, year INTEGER, track INTEGER, duration INTEGER, size INTEGER,"
				+ " date INTEGER, modified INTEGER, folder_path TEXT COLLATE NOCASE, cover_path TEXT,"
				+ " thumbnail_path TEXT, count INTEGER DEFAULT 0, last_play INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER DEFAULT 0)");
		// p_id holds whatever set id MusicManager stores, not only playlist rows, and no foreign
		// keys link the tables, so callers delete links themselves.
		db.execSQL("CREATE TABLE music_playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, m_id INTEGER,"
				+ " p_id INTEGER, sort INTEGER DEFAULT 0)");
		// s_id is a playlist id, or for virtual sets the set type, with the set name in name.
		db.execSQL("CREATE TABLE album_picture (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_id INTEGER, name TEXT, s_pic TEXT)");
		db.execSQL("CREATE TABLE effect (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER,"
				+ " band1 INTEGER, band2 INTEGER, band3 INTEGER, band4 INTEGER, band5 INTEGER)");
		// The fixed ids 1 and 2 are the built-in lists that MusicManager refers to by number, and
		// AUTOINCREMENT then gives user playlists ids from 3 up.
		db.execSQL("INSERT INTO playlist (_id, name, sort) VALUES (1, 'My favorite', 0)");
		db.execSQL("INSERT INTO playlist (_id, name, sort) VALUES (2, 'Dislike', 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
