/*
 * Keeps playlists in a separate SQLite file named by the caller. write inserts each playlist and
 * its non-null song paths in one transaction. readPlaylistHeaders returns only names and pictures,
 * and readPlaylists returns names with their paths in order. Each method closes the helper when it
 * ends, so every call opens the database again.
 */
package com.prisario.music.model.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.music.model.backup.PlaylistBackup.PlaylistEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One backup file: a small database with the playlists (name, picture) and their song paths in order.
 */
class BackupFileHelper extends SQLiteOpenHelper {

	BackupFileHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Song rows point to their playlist through p_id, and the autoincrement _id records
		// insertion order, which both readers sort by.
		db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT)");
		db.execSQL("CREATE TABLE music (_id INTEGER PRIMARY KEY AUTOINCREMENT, p_id INTEGER, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns false on any exception; the transaction is then not marked successful, so
	 * endTransaction rolls back the rows inserted so far.
	 */
	boolean write(List<PlaylistEntry> entries) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (PlaylistEntry entry : entries) {
					ContentValues values = new ContentValues();
					values.put("name", entry.name);
					values.put("image", entry.imagePath);
					// The new playlist row id becomes the p_id of each song row inserted below.
					long id = db.insert("playlist", null, values);
					for (String path : entry.musicPaths) {
						if (path != null) {
							ContentValues music = new ContentValues();
							music.put("p_id", id);
							music.put("path", path);
							db.insert("music", null, music);
						}
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the helper's database after both success and failure.
			close();
		}
	}

	List<PlaylistEntry> readPlaylistHeaders() {
		List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
		Cursor cursor = null;
		try {
			// Pictures are read only here; readPlaylists leaves imagePath unset.
			cursor = getReadableDatabase().rawQuery("SELECT name, image FROM playlist ORDER BY _id", null);
			while (cursor.moveToNext()) {
				PlaylistEntry entry = new PlaylistEntry();
				entry.name = cursor.getString(0);
				entry.imagePath = cursor.getString(1);
				entries.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return entries;
	}

	List<PlaylistEntry> readPlaylists() {
		List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
		Cursor cursor = null;
		try {
			// The LEFT JOIN keeps a playlist with no songs as one row with a null path, and
			// ordering by p._id and then m._id keeps each playlist's rows together in insertion
			// order.
			cursor = getReadableDatabase().rawQuery("SELECT p._id, p.name, m.path FROM playlist p"
					+ " LEFT JOIN music m ON m.p_id = p._id ORDER BY p._id, m._id", null);
			PlaylistEntry entry = null;
			long id = -1;
			while (cursor.moveToNext()) {
				// A new entry starts whenever the playlist id changes. For example, rows (1,a),
				// (1,b), (2,null) give two entries: the first with paths a and b, and the second
				// with no paths.
				if (entry == null || cursor.getLong(0) != id) {
					id = cursor.getLong(0);
					entry = new PlaylistEntry();
					entry.name = cursor.getString(1);
					entries.add(entry);
				}
				// A null path means the playlist had no songs.
				if (!cursor.isNull(2)) {
					entry.musicPaths.add(cursor.getString(2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return entries;
	}
}
