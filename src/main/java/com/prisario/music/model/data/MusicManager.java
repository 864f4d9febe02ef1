/*
 * Reads and writes the library tables: songs, user playlists with their song links, set pictures
 * and play statistics. Negative set ids name virtual sets built from song columns (-1 all, -2
 * recently played, -3 recently added, -11 most played, -4 artist, -5 album, -6 folder, -8 genre).
 * Other ids are looked up as p_id in music_playlist, and musicQuery turns either kind into one
 * SELECT used for both lists and counts. Sort orders come from AppSettings and stay cached until a
 * resort method runs.
 */
package com.prisario.music.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.database.DatabaseHelper;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The songs, sets and playlists of the library, kept in {@link DatabaseHelper}'s database. Writes
 * lock on MusicManager.class, as PlaylistBackup does.
 */
public class MusicManager {

	/**
	 * These are the song sort columns; a saved key outside the list falls back to the first one,
	 * title, so only these strings reach ORDER BY.
	 */
	private static final List<String> MUSIC_KEYS = Arrays.asList("title", "artist", "album", "folder_path", "date", "year", "count");
	/**
	 * "count(musictbl._id)" sorts albums by song count because it matches the aggregate in the
	 * album query of getMusicSets.
	 */
	private static final List<String> ALBUM_KEYS = Arrays.asList("album", "artist", "year", "count(musictbl._id)");
	private static final List<String> ARTIST_KEYS = Arrays.asList("artist", "count(musictbl._id)");
	private static final String MUSIC_COLUMNS = "m._id, m.data, m.title, m.artist, m.album, m.album_id, m.genre, m.track,"
			+ " m.duration, m.size, m.date, m.modified, m.cover_path, m.thumbnail_path,"
			+ " (SELECT p_id FROM music_playlist WHERE m_id = m._id AND p_id IN (1, 2) LIMIT 1)";
	/**
	 * Caps the rows of the recently played, recently added and most played sets.
	 */
	private static final int RECENT_LIMIT = 100;

	private static MusicManager instance;

	private final Context context;
	private final DatabaseHelper helper;
	private String musicOrder;
	private String albumOrder;
	private String artistOrder;

	private MusicManager(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		resortMusic();
		resortAlbums();
		resortArtists();
	}

	public static synchronized MusicManager getInstance() {
		// A different MyApplication.context closes the old database helper and builds a new
		// manager, so the cached orders are reloaded too.
		if (instance == null || instance.context != MyApplication.context) {
			if (instance != null) {
				instance.helper.close();
			}
			instance = new MusicManager(MyApplication.context);
		}
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		// SQLiteOpenHelper caches the open database, so repeated calls reuse one connection.
		return helper.getWritableDatabase();
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * For example, order(MUSIC_KEYS, "year", true) gives "year DESC", and order(MUSIC_KEYS, null,
	 * false) gives "title".
	 */
	private static String order(List<String> keys, String key, boolean reverse) {
		if (!keys.contains(key)) {
			key = keys.get(0);
		}
		return key + (reverse ? " DESC" : "");
	}

	/**
	 * Call this after the song sort settings change; queries keep the cached order until then.
	 */
	public void resortMusic() {
		AppSettings settings = AppSettings.getInstance();
		musicOrder = order(MUSIC_KEYS, settings.getMusicSortKey(), settings.isMusicSortReverse());
	}

	public void resortAlbums() {
		AppSettings settings = AppSettings.getInstance();
		albumOrder = order(ALBUM_KEYS, settings.getAlbumSortKey(), settings.isAlbumSortReverse());
	}

	public void resortArtists() {
		AppSettings settings = AppSettings.getInstance();
		artistOrder = order(ARTIST_KEYS, settings.getArtistSortKey(), settings.isArtistSortReverse());
	}

	/**
	 * The SELECT of a set's songs; args receives the values for its placeholders.
	 */
	private String musicQuery(MusicSet set, String columns, List<String> args) {
		String sql = "SELECT " + columns + " FROM musictbl m";
		switch (set.getId()) {
		case -1:
			// m._id breaks ties, so songs with equal sort keys come back in a fixed order.
			return sql + " ORDER BY " + musicOrder + ", m._id";
		case -2:
			// A last_play of 0 means the song was never played or was cleared by deleteMusics.
			return sql + " WHERE m.last_play > 0 ORDER BY m.last_play DESC LIMIT " + RECENT_LIMIT;
		case -3:
			return sql + " ORDER BY m.date DESC, m._id DESC LIMIT " + RECENT_LIMIT;
		case -11:
			return sql + " WHERE m.count > 0 ORDER BY m.count DESC, m.last_play DESC LIMIT " + RECENT_LIMIT;
		case -4:
		case -6:
		case -8:
			args.add(set.getName());
			// For example, -6 with the name "/sdcard/Music" becomes "m.folder_path = ?" with that
			// path bound. These columns use NOCASE, so the match ignores case.
			return sql + " WHERE m." + (set.getId() == -4 ? "artist" : set.getId() == -6 ? "folder_path" : "genre")
					+ " = ? ORDER BY " + musicOrder + ", m._id";
		case -5:
			args.add(set.getName());
			// The album key is the album_id taken from getMusicSets(-5), and it keeps apart albums
			// that share a name.
			if (set.getAlbumKey() != null) {
				args.add(set.getAlbumKey());
				sql += " WHERE m.album = ? AND m.album_id = ?";
			} else {
				sql += " WHERE m.album = ?";
			}
			return sql + " ORDER BY " + musicOrder + ", m._id";
		default:
			// Any other id, positive playlists included, reads the stored links ordered by sort
			// and then by insertion.
			args.add(String.valueOf(set.getId()));
			return sql + " JOIN music_playlist mp ON mp.m_id = m._id WHERE mp.p_id = ? ORDER BY mp.sort, mp._id";
		}
	}

	/**
	 * Songs of a set: virtual sets in the chosen sort order, playlists and saved queues in their
	 * stored order. Music.year carries the media store album id, which the cover loader reads.
	 */
	public ArrayList<Music> getMusicList(MusicSet set) {
		ArrayList<Music> musics = new ArrayList<Music>();
		List<String> args = new ArrayList<String>();
		String sql = musicQuery(set, MUSIC_COLUMNS, args);
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				Music music = new Music(cursor.getInt(0));
				music.setPath(cursor.getString(1));
				music.setTitle(cursor.getString(2));
				music.setArtist(cursor.getString(3));
				music.setAlbum(cursor.getString(4));
				music.setYear(cursor.getInt(5));
				music.setGenre(cursor.getString(6));
				music.setTrackNumber(cursor.getInt(7));
				music.setDuration(cursor.getInt(8));
				music.setSize(cursor.getLong(9));
				music.setDateAdded(cursor.getLong(10));
				music.setModifiedTime(cursor.getLong(11));
				music.setCoverPath(cursor.getString(12));
				music.setThumbnailPath(cursor.getString(13));
				music.setLikeState(cursor.getInt(14));
				musics.add(music);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return musics;
	}

	public int getMusicCount(int setId) {
		List<String> args = new ArrayList<String>();
		// Wrapping the set's query as a sub-select makes LIMIT apply as in getMusicList; for
		// example, -2 counts at most 100 songs.
		String sql = "SELECT count(*) FROM (" + musicQuery(new MusicSet(setId), "m._id", args) + ")";
		return queryInt(sql, args.toArray(new String[0]));
	}

	private int queryInt(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, args);
			// Returns 0 both for an empty result and on an error.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			closeCursor(cursor);
		}
	}

	public boolean isFavourite(int musicId) {
		return queryInt("SELECT count(*) FROM music_playlist WHERE m_id = ? AND p_id = 1",
				new String[] { String.valueOf(musicId) }) > 0;
	}

	/**
	 * Playlists in their stored order; true adds the built-in favourite (1) and dislike (2) lists.
	 */
	public ArrayList<MusicSet> getMusicSets(boolean includeBuiltIn) {
		// The built-in lists have ids 1 and 2, so a threshold of 0 includes them and a threshold
		// of 2 leaves them out.
		return queryPlaylists("p._id > ?", String.valueOf(includeBuiltIn ? 0 : 2));
	}

	private ArrayList<MusicSet> queryPlaylists(String where, String arg) {
		ArrayList<MusicSet> sets = new ArrayList<MusicSet>();
		Cursor cursor = null;
		try {
			// Counts only links whose song still exists in musictbl; the picture comes from
			// album_picture under the playlist id, and the album id comes from the first song in
			// playlist order.
			cursor = getDatabase().rawQuery("SELECT p._id, p.name, p.sort,"
					+ " (SELECT count(*) FROM music_playlist mp JOIN musictbl m ON m._id = mp.m_id WHERE mp.p_id = p._id),"
					+ " (SELECT s_pic FROM album_picture WHERE s_id = p._id),"
					+ " (SELECT m.album_id FROM music_playlist mp JOIN musictbl m ON m._id = mp.m_id WHERE mp.p_id = p._id"
					+ " ORDER BY mp.sort, mp._id LIMIT 1)"
					+ " FROM playlist p WHERE " + where + " ORDER BY p.sort, p._id", new String[] { arg });
			while (cursor.moveToNext()) {
				// Columns are 0 id, 1 name, 2 sort, 3 song count, 4 picture path and 5 first
				// song's album id.
				MusicSet set = new MusicSet(cursor.getInt(0), cursor.getString(1), cursor.getInt(3));
				set.setSort(cursor.getInt(2));
				set.setImagePath(cursor.getString(4));
				set.setAlbumId(cursor.getInt(5));
				sets.add(set);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return sets;
	}

	/**
	 * The sets of one kind: -4 artists, -5 albums, -6 folders, -8 genres, with their song counts.
	 */
	public List<MusicSet> getMusicSets(int type) {
		String sql;
		// Albums group by both name and album_id, so one name with several album ids gives several
		// sets, each carrying its album_id as the album key.
		if (type == -5) {
			sql = "SELECT album, count(musictbl._id), album_id FROM musictbl GROUP BY album, album_id ORDER BY " + albumOrder;
		} else if (type == -4) {
			// max(album_id) picks one album id per group to supply a cover.
			sql = "SELECT artist, count(musictbl._id), max(album_id) FROM musictbl GROUP BY artist ORDER BY " + artistOrder;
		} else if (type == -6) {
			sql = "SELECT folder_path, count(musictbl._id), max(album_id) FROM musictbl GROUP BY folder_path ORDER BY folder_path";
		} else if (type == -8) {
			sql = "SELECT genre, count(musictbl._id), max(album_id) FROM musictbl GROUP BY genre ORDER BY genre";
		} else {
			// Any other type returns the user playlists without the built-in lists.
			return getMusicSets(false);
		}
		Map<String, String> pictures = new HashMap<String, String>();
		List<MusicSet> sets = new ArrayList<MusicSet>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase();
			// Virtual set pictures are stored with the set type in s_id and the set name in name,
			// as saveAlbumPicture writes them.
			cursor = db.rawQuery("SELECT name, s_pic FROM album_picture WHERE s_id = ?", new String[] { String.valueOf(type) });
			while (cursor.moveToNext()) {
				pictures.put(cursor.getString(0), cursor.getString(1));
			}
			// The first cursor is closed here because the variable is reused, and the finally
			// block closes only the second.
			cursor.close();
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// A null group value becomes an empty name.
				MusicSet set = new MusicSet(type, name == null ? "" : name, cursor.getInt(1),
						type == -5 ? cursor.getString(2) : null);
				set.setAlbumId(cursor.getInt(2));
				set.setImagePath(pictures.get(set.getName()));
				sets.add(set);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return sets;
	}

	/**
	 * One set with its name and song count: a playlist (id > 0) or one of the built-in lists.
	 */
	public MusicSet getMusicSet(int id) {
		// Positive ids are playlist rows; an id with no row still returns a bare MusicSet.
		if (id > 0) {
			List<MusicSet> sets = queryPlaylists("p._id = ?", String.valueOf(id));
			return sets.isEmpty() ? new MusicSet(id) : sets.get(0);
		}
		int nameRes;
		switch (id) {
		case -2:
			nameRes = R.string.set_recent_play;
			break;
		case -3:
			nameRes = R.string.set_recent_add;
			break;
		case -11:
			nameRes = R.string.set_most_play;
			break;
		default:
			// Any other id, such as -1, is named "Local" and gets its song count.
			return new MusicSet(id, "Local", getMusicCount(id));
		}
		return new MusicSet(id, context.getString(nameRes), getMusicCount(id));
	}

	/**
	 * Finds the playlist with this name, creating it at the end of the list when there is none.
	 */
	public MusicSet findOrCreatePlaylist(String name) {
		synchronized (MusicManager.class) {
			List<MusicSet> sets = queryPlaylists("p.name = ?", name);
			if (!sets.isEmpty()) {
				return sets.get(0);
			}
			ContentValues values = new ContentValues();
			values.put("name", name);
			// New playlists go after the highest sort; for example, sorts 0, 0, 3 give 4, and an
			// empty table gives 1.
			values.put("sort", queryInt("SELECT ifnull(max(sort), 0) + 1 FROM playlist", null));
			long id = getDatabase().insert("playlist", null, values);
			// Reads the new row back so the returned set carries its count and picture.
			return getMusicSet((int) id);
		}
	}

	public void updateMusicSets(List<MusicSet> sets) {
		synchronized (MusicManager.class) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				for (MusicSet set : sets) {
					// Only stored playlists are updated; sets with id 0 or below are skipped.
					if (set.getId() > 0) {
						ContentValues values = new ContentValues();
						values.put("sort", set.getSort());
						values.put("name", set.getName());
						db.update("playlist", values, "_id = ?", new String[] { String.valueOf(set.getId()) });
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void deleteMusicSet(MusicSet set) {
		synchronized (MusicManager.class) {
			String[] args = new String[] { String.valueOf(set.getId()) };
			SQLiteDatabase db = getDatabase();
			// Ids 1 and 2 keep their playlist row, so deleting a built-in list only empties it and
			// drops its picture.
			if (set.getId() > 2) {
				db.delete("playlist", "_id = ?", args);
			}
			db.delete("music_playlist", "p_id = ?", args);
			db.delete("album_picture", "s_id = ?", args);
		}
	}

	/**
	 * Replaces the stored songs of a playlist or saved queue (-9, -12) with this list, in order.
	 */
	public void saveMusicOrder(List<Music> musics, int setId) {
		synchronized (MusicManager.class) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				// Deleting and reinserting inside one transaction keeps the set from being stored
				// half rewritten, and sort restarts at 0 in list order.
				db.delete("music_playlist", "p_id = ?", new String[] { String.valueOf(setId) });
				for (int i = 0; i < musics.size(); i++) {
					db.execSQL("INSERT INTO music_playlist (m_id, p_id, sort) VALUES (?, ?, ?)",
							new Object[] { musics.get(i).getId(), setId, i });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Adds the songs to a playlist and returns how many were not in it yet. The favourite (1) and
	 * dislike (2) lists exclude each other.
	 */
	public int addMusicsToPlaylist(List<Music> musics, int playlistId) {
		int added = 0;
		synchronized (MusicManager.class) {
			SQLiteDatabase db = getDatabase();
			db.beginTransaction();
			try {
				// New links continue after the current highest sort, and an empty playlist starts
				// at 0.
				int sort = queryInt("SELECT ifnull(max(sort), -1) + 1 FROM music_playlist WHERE p_id = ?",
						new String[] { String.valueOf(playlistId) });
				for (Music music : musics) {
					String id = String.valueOf(music.getId());
					if (playlistId == 1 || playlistId == 2) {
						// 3 - playlistId maps 1 to 2 and 2 to 1, so liking a song removes it from
						// the dislike list and disliking removes it from the favourites.
						db.delete("music_playlist", "m_id = ? AND p_id = ?", new String[] { id, String.valueOf(3 - playlistId) });
					}
					// Songs already linked are skipped and not counted, so a song repeated in
					// musics is added and counted once.
					if (queryInt("SELECT count(*) FROM music_playlist WHERE m_id = ? AND p_id = ?",
							new String[] { id, String.valueOf(playlistId) }) == 0) {
						db.execSQL("INSERT INTO music_playlist (m_id, p_id, sort) VALUES (?, ?, ?)",
								new Object[] { music.getId(), playlistId, sort++ });
						added++;
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return added;
	}

	/**
	 * Takes the songs out of playlist setId.
	 */
	public void removeMusicsFromPlaylist(List<Music> musics, int setId) {
		synchronized (MusicManager.class) {
			for (Music music : musics) {
				// Each delete runs on its own, outside a transaction, under the class lock.
				getDatabase().delete("music_playlist", "m_id = ? AND p_id = ?",
						new String[] { String.valueOf(music.getId()), String.valueOf(setId) });
			}
		}
	}

	/**
	 * Takes the songs out of "most played".
	 */
	public void removeMusics(List<Music> musics) {
		// A count of 0 drops the song from most played, which requires count > 0.
		updateMusics(musics, "count");
	}

	/**
	 * Takes the songs out of "recently played"; the files stay.
	 */
	public void deleteMusics(List<Music> musics) {
		updateMusics(musics, "last_play");
	}

	private void updateMusics(List<Music> musics, String column) {
		synchronized (MusicManager.class) {
			ContentValues values = new ContentValues();
			values.put(column, 0);
			for (Music music : musics) {
				getDatabase().update("musictbl", values, "_id = ?", new String[] { String.valueOf(music.getId()) });
			}
		}
	}

	public void recordPlayed(int musicId) {
		synchronized (MusicManager.class) {
			// Adds one play to the counter that orders most played.
			getDatabase().execSQL("UPDATE musictbl SET count = count + 1 WHERE _id = ?", new Object[] { musicId });
		}
	}

	public void saveMusicPlayInfo(int musicId, long timeMs, int duration) {
		synchronized (MusicManager.class) {
			ContentValues values = new ContentValues();
			values.put("last_play", timeMs);
			// A duration of 0 or less leaves the stored duration as it is.
			if (duration > 0) {
				values.put("duration", duration);
			}
			getDatabase().update("musictbl", values, "_id = ?", new String[] { String.valueOf(musicId) });
		}
	}

	/**
	 * Stores a picture for a song (type 0) or a set (type 1); virtual sets are told apart by name.
	 */
	public void saveAlbumPicture(AlbumData albumData, String path) {
		synchronized (MusicManager.class) {
			SQLiteDatabase db = getDatabase();
			String id = String.valueOf(albumData.id);
			if (albumData.type == 0) {
				ContentValues values = new ContentValues();
				values.put("cover_path", path);
				db.update("musictbl", values, "_id = ?", new String[] { id });
				return;
			}
			// Positive ids keep one picture per id. Sets with id 0 or below are stored under their
			// id and told apart by title, so only that name's row is replaced.
			String name = albumData.id > 0 ? null : albumData.title;
			if (name == null) {
				db.delete("album_picture", "s_id = ?", new String[] { id });
			} else {
				db.delete("album_picture", "s_id = ? AND name = ?", new String[] { id, name });
			}
			// A null or empty path only removes the picture.
			if (path != null && path.length() > 0) {
				ContentValues values = new ContentValues();
				values.put("s_id", albumData.id);
				values.put("name", name);
				values.put("s_pic", path);
				db.insert("album_picture", null, values);
			}
		}
	}

	/**
	 * Adds one song (an edited clip); returns its id, or -1 when it could not be stored.
	 */
	public long insertMusic(Music music) {
		ContentValues values = toValues(music);
		// date is in seconds since the epoch, like the media store's DATE_ADDED, so recently added
		// sorts clips together with scanned songs.
		values.put("date", System.currentTimeMillis() / 1000);
		long id;
		synchronized (MusicManager.class) {
			id = getDatabase().insert("musictbl", null, values);
		}
		if (id != -1) {
			music.setId((int) id);
		}
		return id;
	}

	private static ContentValues toValues(Music music) {
		ContentValues values = new ContentValues();
		values.put("data", music.getPath());
		values.put("title", music.getTitle());
		values.put("artist", music.getArtist());
		values.put("album", music.getAlbum());
		// The song's year field carries the album id, which is how getMusicList reads it back.
		values.put("album_id", music.getYear());
		values.put("genre", music.getGenre());
		values.put("track", music.getTrackNumber());
		values.put("duration", music.getDuration());
		values.put("size", music.getSize());
		values.put("modified", music.getModifiedTime());
		values.put("folder_path", new File(music.getPath()).getParent());
		return values;
	}

	/**
	 * Makes the library hold exactly the scanned songs: known paths keep their id, play counts and
	 * playlist links, new ones are added, and songs no longer found are removed.
	 */
	public int saveScannedMusics(List<ContentValues> rows) {
		synchronized (MusicManager.class) {
			SQLiteDatabase db = getDatabase();
			Set<String> paths = new HashSet<String>();
			db.beginTransaction();
			try {
				for (ContentValues row : rows) {
					String path = row.getAsString("data");
					// Null paths and paths already seen in rows are skipped, so the first row for
					// a path wins.
					if (path == null || !paths.add(path)) {
						continue;
					}
					// Updating by path first keeps the existing _id, count, last_play and playlist
					// links, and only unknown paths are inserted.
					if (db.update("musictbl", row, "data = ?", new String[] { path }) == 0) {
						db.insert("musictbl", null, row);
					}
				}
				// Any stored song whose path was not in this scan is deleted with its playlist
				// links, so an empty scan empties the library.
				Cursor cursor = db.rawQuery("SELECT _id, data FROM musictbl", null);
				while (cursor.moveToNext()) {
					if (!paths.contains(cursor.getString(1))) {
						String[] id = new String[] { cursor.getString(0) };
						db.delete("musictbl", "_id = ?", id);
						db.delete("music_playlist", "m_id = ?", id);
					}
				}
				cursor.close();
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Returns the number of distinct scanned paths, not the number of inserted rows.
			return paths.size();
		}
	}
}
