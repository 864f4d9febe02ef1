/*
 * Backs up user playlists to timestamped SQLite files and restores them into the music database.
 * backup reads every playlist with its image and song file paths in one joined query, writes them
 * through BackupFileHelper into a new file under the backup path, and then prunes the list down to
 * the five newest backups. restore first resolves or creates playlists from the backup's headers,
 * then reads the full entries, maps each song path to a library id, drops links the table already
 * has and inserts the rest in one transaction. Songs are matched by file path and playlists by
 * name, with ids 1 and 2 carried under fixed names in both directions.
 */
package com.prisario.music.model.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.util.AppPaths;
import com.widget.library.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The running flag is set for both backup and restore and cleared on every return path shown.
 */
public class PlaylistBackup {

	/**
	 * Shared by every caller; backup and restore set it on entry, and isRunning lets others check
	 * it.
	 */
	private static boolean running = false;

	/**
	 * Returns the id of the first playlist whose name matches exactly, or -1 when none does.
	 */
	private static int findPlaylistId(String playlistName, List<MusicSet> playlists) {
		for (MusicSet musicSet : playlists) {
			if (musicSet.getName().equals(playlistName)) {
				return musicSet.getId();
			}
		}
		return -1;
	}

	/**
	 * Ids 1 and 2 are renamed to the fixed names used when writing a backup so names from a backup
	 * file match. Any name not found is created as a new playlist and appended, and its image is set
	 * from the entry.
	 */
	private static List<MusicSet> resolvePlaylists(List<PlaylistEntry> entries) {
		List<MusicSet> playlists = MusicManager.getInstance().getMusicSets(true);
		// 播放列表 1 为“我喜欢”，2 为“不喜欢”
		for (MusicSet musicSet : playlists) {
			if (musicSet.getId() == 1) {
				musicSet.setName("My favorite");
			} else if (musicSet.getId() == 2) {
				musicSet.setName("Dislike");
			}
		}
		for (PlaylistEntry entry : entries) {
			MusicSet playlist = null;
			boolean exists = false;
			// The first playlist with an exactly equal name is reused; matching is case-sensitive.
			for (MusicSet dbPlaylist : playlists) {
				if (dbPlaylist.getName().equals(entry.name)) {
					exists = true;
					playlist = dbPlaylist;
					break;
				}
			}
			if (!exists) {
				playlist = MusicManager.getInstance().findOrCreatePlaylist(entry.name);
				playlists.add(playlist);
			}
			// The image is saved for every entry, whether the playlist already existed or was just
			// created.
			AlbumData albumData = new AlbumData(1, playlist.getId(),
					playlist.getName(), "");
			MusicManager.getInstance().saveAlbumPicture(albumData, entry.imagePath);
		}
		return playlists;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * One playlist as read from the database or a backup; musicPaths keeps row order and may hold
	 * null for a playlist with no songs.
	 */
	static class PlaylistEntry {

		public String name;
		public String imagePath;
		public List<String> musicPaths = new ArrayList<String>();

	}

	/**
	 * The file name comes from the current time, so each backup creates a new file.
	 */
	public static boolean backup(Context context) {
		running = true;
		String path = AppPaths.BACKUP_PATH;

		BackupFileHelper dbHelper = new BackupFileHelper(new DirectoryContext(context, path), newBackupName());

		List<PlaylistEntry> entries = readPlaylists();
		// A failed read returns null, which skips the write and reports false; pruning happens
		// only after a successful write.
		boolean success = entries != null && dbHelper.write(entries);
		if (success) {
			pruneOldBackups();
		}
		running = false;
		return success;
	}

	public static boolean restore(Context context, File file) {
		running = true;
		// With an empty list no path could be matched, so restore returns false before the backup
		// file is opened.
		List<Music> musics = MusicManager.getInstance().getMusicList(new MusicSet(-1));
		if (musics.isEmpty()) {
			running = false;
			return false;
		}

		BackupFileHelper backupFileHelper = new BackupFileHelper(new DirectoryContext(context, file.getParent()),
				file.getName());

		// Headers are resolved first so that every playlist named in the backup exists, possibly
		// newly created, before song links are looked up.
		List<PlaylistEntry> headers = backupFileHelper.readPlaylistHeaders();
		List<MusicSet> playlists = resolvePlaylists(headers);
		headers.clear();
		List<PlaylistEntry> entries = backupFileHelper.readPlaylists();

		List<PlaylistLink> playlistLinks = new ArrayList<PlaylistLink>();
		for (PlaylistEntry entry : entries) {

			// Entries whose name matches no resolved playlist are skipped.
			int playlistId = findPlaylistId(entry.name, playlists);
			if (playlistId == -1) {
				continue;
			}

			int size = entry.musicPaths.size();
			for (int i = 0; i < size; i++) {
				// Paths with no match in the library are skipped; this includes the null path
				// recorded for an empty playlist, since no song path equals null.
				int musicId = findMusicId(entry.musicPaths.get(i), musics);
				if (musicId == -1) {
					continue;
				}
				PlaylistLink link = new PlaylistLink();
				link.playlistId = playlistId;
				link.musicId = musicId;
				playlistLinks.add(link);
			}

			entry.musicPaths.clear();
			entry.name = null;
		}

		entries.clear();
		playlists.clear();
		musics.clear();

		// Null means reading the current links failed, so restore stops without writing anything.
		List<PlaylistLink> currentLinks = listLinks();

		if (currentLinks == null) {
			running = false;
			return false;
		}

		// Uses PlaylistLink.equals, so links already in the table are dropped; repeats within the
		// backup remain, and saveLinks checks for those row by row.
		playlistLinks.removeAll(currentLinks);

		boolean success = saveLinks(playlistLinks);
		running = false;
		return success;
	}

	private static int findMusicId(String musicPath, List<Music> musics) {
		for (Music music : musics) {
			if (music.getPath() != null && music.getPath().equals(musicPath)) {
				return music.getId();
			}
		}
		return -1;
	}

	public static List<File> listBackups() {
		List<File> files = new ArrayList<File>();
		// listFiles returns null when the directory is missing or unreadable, which leaves the
		// result empty.
		File[] backupFiles = new File(AppPaths.BACKUP_PATH).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String name = file.getName();
				return name.startsWith("backup_") && name.endsWith(".db");
			}
		});
		if (backupFiles != null && backupFiles.length != 0) {
			Collections.addAll(files, backupFiles);
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				// The long difference is reduced to its sign instead of being cast to int, which
				// could overflow; a positive value puts o2 first, so the newest file sorts first.
				long difference = o2.lastModified() - o1.lastModified();
				return difference > 0 ? 1 : (difference < 0 ? -1 : 0);
			}

		});
		return files;
	}

	/**
	 * An empty list succeeds without touching the database.
	 */
	private static boolean saveLinks(List<PlaylistLink> links) {
		if (links.isEmpty()) {
			return true;
		}
		// Holds the MusicManager class monitor so the whole transaction runs exclusively with any
		// other code that locks the same monitor.
		synchronized (MusicManager.class) {
			SQLiteDatabase db = MusicManager.getInstance().getDatabase();
			try {
				db.beginTransaction();
				for (PlaylistLink playlistLink : links) {
					if (playlistLink.playlistId == 1) {
						// 加入我喜欢时，从不喜欢的列表中移除
						db.execSQL("DELETE FROM music_playlist where m_id = ? and p_id = ?",
								new String[] { String.valueOf(playlistLink.musicId),
										String.valueOf(2) });
					}
					if (playlistLink.playlistId == 2) {
						// 加入不喜欢时，从我喜欢的列表中移除
						db.execSQL("DELETE FROM music_playlist where m_id = ? and p_id = ?",
								new String[] { String.valueOf(playlistLink.musicId),
										String.valueOf(1) });
					}
					// Inserts only when the song and playlist pair is missing, so repeated links
					// in the list add no duplicate rows.
					Cursor cursor = db.rawQuery(
							"select _id from music_playlist where m_id = ? and p_id = ?",
							new String[] {
									String.valueOf(playlistLink.musicId),
									String.valueOf(playlistLink.playlistId) });
					if (cursor.getCount() == 0) {
						db.execSQL("insert into music_playlist (m_id, p_id) values (?,?)", new String[] {
								String.valueOf(playlistLink.musicId), String.valueOf(playlistLink.playlistId) });
					}
					cursor.close();
				}
				// Reached only if every statement succeeded; after an exception endTransaction in
				// finally rolls everything back.
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				MusicManager.getInstance().closeCursor(null);
			}
		}
	}

	/**
	 * Returns null on any exception so that backup can report failure instead of writing a partial
	 * list.
	 */
	private static List<PlaylistEntry> readPlaylists() {
		SQLiteDatabase db = MusicManager.getInstance().getDatabase();
		List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
		Cursor cursor = null;
		try {
			// Left joins yield one row per song, ordered by sort, then by playlist id so that each
			// playlist's rows stay together; a playlist with no songs still gives one row with a
			// null path.
			cursor = db.rawQuery(
					"select p.[_id], p.[name], m.[data], ap.[s_pic] from playlist p left join music_playlist mp on p.[_id] = mp.[p_id] left join musictbl m on m.[_id] = mp.[m_id] left join album_picture ap on p.[_id] = ap.[s_id] order by p.[sort], p.[_id]",
					null);
			if (cursor != null) {
				PlaylistEntry entry = null;
				int id = -1;
				while (cursor.moveToNext()) {
					// Relies on the query keeping each playlist's rows together: rows with ids 3,
					// 3, 5 build two entries, 3 with two paths and 5 with one.
					if (entry == null || cursor.getInt(0) != id) {
						entry = new PlaylistEntry();
						id = cursor.getInt(0);
						// Ids 1 and 2 are saved under the same fixed names that resolvePlaylists
						// gives them on restore, so a restore on another database matches them by
						// name.
						if (id == 1) {
							entry.name = "My favorite";
						} else if (id == 2) {
							entry.name = "Dislike";
						} else {
							entry.name = cursor.getString(1);
						}
						// The image path is taken from the first row of each playlist.
						entry.imagePath = cursor.getString(3);
						entries.add(entry);
					}
					// For a playlist with no songs the left join gives a null path, so the entry
					// holds one null that restore later skips.
					entry.musicPaths.add(cursor.getString(2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			MusicManager.getInstance().closeCursor(cursor);
		}

		return entries;
	}

	/**
	 * Returns null on any exception so restore can abort rather than re-insert existing links.
	 */
	private static List<PlaylistLink> listLinks() {
		SQLiteDatabase db = MusicManager.getInstance().getDatabase();
		List<PlaylistLink> currentLinks = new ArrayList<PlaylistLink>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select [m_id], [p_id] from music_playlist", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					PlaylistLink link = new PlaylistLink();
					link.musicId = cursor.getInt(0);
					link.playlistId = cursor.getInt(1);
					currentLinks.add(link);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			MusicManager.getInstance().closeCursor(cursor);
		}
		return currentLinks;
	}

	/**
	 * Two links are equal when both ids match; restore relies on this to remove existing links.
	 */
	private static class PlaylistLink {

		public int playlistId;
		public int musicId;

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			PlaylistLink that = (PlaylistLink) o;

			if (musicId != that.musicId)
				return false;
			if (playlistId != that.playlistId)
				return false;

			return true;
		}
	}

	private static String newBackupName() {
		// Matches the backup_ prefix and .db suffix that listBackups filters on.
		return "backup_" + System.currentTimeMillis() + ".db";
	}

	/**
	 * listBackups sorts newest first, so removing from the end deletes the oldest files until five
	 * remain, together with any -journal file next to each.
	 */
	private static void pruneOldBackups() {
		List<File> files = listBackups();
		while (files.size() > 5) {
			File file = files.remove(files.size() - 1);
			FileUtils.deleteRecursively(file);
			FileUtils.deleteRecursively(new File(file.getParent(), file.getName() + "-journal"));
		}
	}

}
