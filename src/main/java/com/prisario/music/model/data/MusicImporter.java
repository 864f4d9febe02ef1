/*
 * Builds library rows from the media store's music entries and passes them to
 * MusicManager.saveScannedMusics, which replaces the library's song list with them. The
 * projection's column order is fixed, so the cursor reads columns by index 0 to 10, and index 11
 * for genre where that column exists. insertToMediaStore goes the other way and registers one new
 * file in the media store.
 */
package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves songs between the device's media store and the library database.
 */
public class MusicImporter {

	/**
	 * Stored for artist, album and genre when the media store value is null or empty.
	 */
	private static final String UNKNOWN = "<unknown>";

	/**
	 * Reads the device's music from the media store into the library; returns the number of songs,
	 * or -1 when the media store could not be read (the library then stays as it was).
	 */
	public static int importFromMediaStore(Context context) {
		List<String> projection = new ArrayList<String>();
		for (String column : new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK }) {
			projection.add(column);
		}
		// Genre is only requested on Android 11 (R) and later; on older devices every song gets
		// UNKNOWN.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			projection.add(MediaStore.Audio.Media.GENRE);
		}
		Cursor cursor = null;
		List<ContentValues> rows = new ArrayList<ContentValues>();
		try {
			// Only rows whose IS_MUSIC flag is non-zero are read, and a null cursor means the
			// provider could not be queried.
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projection.toArray(new String[0]), MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
			if (cursor == null) {
				return -1;
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped, because the path is the key that
				// saveScannedMusics matches on.
				if (path == null) {
					continue;
				}
				File file = new File(path);
				String title = cursor.getString(1);
				if (title == null || title.length() == 0) {
					// Falls back to the file name without its last extension; for example,
					// "/music/Song.live.mp3" gives "Song.live".
					title = file.getName().replaceFirst("\\.[^.]*$", "");
				}
				ContentValues row = new ContentValues();
				row.put("data", path);
				row.put("title", title);
				row.put("artist", orUnknown(cursor.getString(2)));
				row.put("album", orUnknown(cursor.getString(3)));
				row.put("album_id", cursor.getLong(4));
				row.put("duration", cursor.getInt(5));
				row.put("size", cursor.getLong(6));
				row.put("date", cursor.getLong(7));
				row.put("modified", cursor.getLong(8));
				row.put("year", cursor.getInt(9));
				row.put("track", cursor.getInt(10));
				// The projection has 12 entries only when GENRE was added, so index 11 is read
				// only on those devices.
				row.put("genre", orUnknown(projection.size() > 11 ? cursor.getString(11) : null));
				// The parent directory becomes folder_path, which groups songs into folder sets.
				row.put("folder_path", file.getParent());
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Saving runs after the cursor is closed, and the returned count is the number of distinct
		// paths kept.
		return MusicManager.getInstance().saveScannedMusics(rows);
	}

	private static String orUnknown(String value) {
		return value == null || value.length() == 0 ? UNKNOWN : value;
	}

	/**
	 * Adds a new file (an edited clip) to the media store.
	 */
	public static boolean insertToMediaStore(Context context, Music music) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, music.getPath());
		values.put(MediaStore.Audio.Media.TITLE, music.getTitle());
		values.put(MediaStore.Audio.Media.ARTIST, music.getArtist());
		values.put(MediaStore.Audio.Media.ALBUM, music.getAlbum());
		values.put(MediaStore.Audio.Media.DURATION, music.getDuration());
		values.put(MediaStore.Audio.Media.SIZE, music.getSize());
		// Marks the entry as music, so later imports, which filter on IS_MUSIC, include it.
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		try {
			Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			// insert returns the new entry's URI, or null when the provider did not add it.
			return uri != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
