/*
 * Tests MusicManager on a library imported from three WAV files served as a temporary media store:
 * sorting of songs and sets, the exclusive sets 1 and 2, playlist order, album pictures and the
 * content provider. Each test starts from the same import, and songs holds the all-songs set -1 in
 * the manager's order at that time.
 */
package com.prisario.music.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.FolderMediaStore;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.util.AppSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MusicManager manager;
	private List<Music> songs;

	@Before
	public void importSongs() throws Exception {
		// Each WAV gets a title, an artist, an album and a fourth field; the third song leaves the
		// fourth null, which later shows as <unknown> in set -8. The import must report all three
		// files.
		File dir = tmp.newFolder("Music");
		FolderMediaStore.writeWav(new File(dir, "1.wav"), 100, "Cello", "Bea", "Strings", "Classical");
		FolderMediaStore.writeWav(new File(dir, "2.wav"), 100, "apple", "Cid", "Strings", "Classical");
		FolderMediaStore.writeWav(new File(dir, "3.wav"), 100, "Banjo", "Abe", "Folk", null);
		FolderMediaStore.serve(dir);
		assertEquals(3, MusicImporter.importFromMediaStore(RuntimeEnvironment.getApplication()));
		manager = MusicManager.getInstance();
		songs = manager.getMusicList(new MusicSet(-1));
	}

	private static List<String> titles(List<Music> musics) {
		List<String> titles = new ArrayList<String>();
		for (Music music : musics) {
			titles.add(music.getTitle());
		}
		return titles;
	}

	private void sortBy(String musicKey, boolean musicReverse, String albumKey, boolean albumReverse) {
		AppSettings settings = AppSettings.getInstance();
		settings.setMusicSortKey(musicKey);
		settings.setMusicSortReverse(musicReverse);
		settings.setAlbumSortKey(albumKey);
		settings.setAlbumSortReverse(albumReverse);
		// The new settings are applied by resortMusic and resortAlbums before any list is read.
		manager.resortMusic();
		manager.resortAlbums();
	}

	@Test
	public void songsAndSetsFollowTheChosenSortKeys() {
		sortBy("title", false, "album", false);
		// Title order ignores case: apple comes before Banjo and Cello, where plain character
		// order would put it last.
		assertEquals(Arrays.asList("apple", "Banjo", "Cello"), titles(manager.getMusicList(new MusicSet(-1))));
		sortBy("artist", true, "album", false);
		// Artist reversed is Cid, Bea, Abe, giving apple, Cello, Banjo.
		assertEquals(Arrays.asList("apple", "Cello", "Banjo"), titles(manager.getMusicList(new MusicSet(-1))));

		// Set -5 groups by album; by name Folk comes before Strings.
		List<MusicSet> albums = manager.getMusicSets(-5);
		assertEquals("Folk", albums.get(0).getName());
		// The album key is an SQL expression; by song count reversed, Strings with two songs comes
		// first.
		sortBy("artist", true, "count(musictbl._id)", true);
		albums = manager.getMusicSets(-5);
		assertEquals("Strings", albums.get(0).getName());
		assertEquals(2, albums.get(0).getMusicCount());
		assertEquals(2, manager.getMusicList(albums.get(0)).size());
		// Set -8 groups by the fourth field, and the null value is named <unknown> and listed
		// first.
		assertEquals("<unknown>", manager.getMusicSets(-8).get(0).getName());
	}

	@Test
	public void favouriteAndDislikeExcludeEachOtherAndPlaylistsKeepTheirOrder() {
		// Adding to set 1 returns how many were new: 2, then 0 for a song already there; adding
		// the first song to set 2 takes it out of set 1, as isFavourite shows, and its like state
		// reads 2.
		assertEquals(2, manager.addMusicsToPlaylist(songs.subList(0, 2), 1));
		assertEquals(0, manager.addMusicsToPlaylist(songs.subList(0, 1), 1));
		assertEquals(1, manager.addMusicsToPlaylist(songs.subList(0, 1), 2));
		assertFalse(manager.isFavourite(songs.get(0).getId()));
		assertTrue(manager.isFavourite(songs.get(1).getId()));
		List<Music> all = manager.getMusicList(new MusicSet(-1));
		assertEquals(2, all.get(all.indexOf(songs.get(0))).getLikeState());

		MusicSet list = manager.findOrCreatePlaylist("Road");
		// findOrCreatePlaylist returns the existing playlist for a name already used.
		assertEquals(list.getId(), manager.findOrCreatePlaylist("Road").getId());
		List<Music> order = Arrays.asList(songs.get(2), songs.get(0), songs.get(1));
		// saveMusicOrder stores these three songs in the given order although none was in the
		// playlist yet; removing one leaves a count of 2.
		manager.saveMusicOrder(order, list.getId());
		assertEquals(titles(order), titles(manager.getMusicList(list)));
		manager.removeMusicsFromPlaylist(songs.subList(0, 1), list.getId());
		assertEquals(2, manager.getMusicSet(list.getId()).getMusicCount());

		manager.deleteMusicSet(list);
		// After the playlist is deleted, getMusicSets(true) holds only sets 1 and 2 and the
		// playlist has no songs.
		assertEquals(Arrays.asList(1, 2), ids(manager.getMusicSets(true)));
		assertTrue(manager.getMusicList(list).isEmpty());
	}

	private static List<Integer> ids(List<MusicSet> sets) {
		List<Integer> ids = new ArrayList<Integer>();
		for (MusicSet set : sets) {
			ids.add(set.getId());
		}
		return ids;
	}

	@Test
	public void picturesOfVirtualSetsAreKeptPerName() {
		// A picture saved for the album named Folk in set -5 comes back only for that album; the
		// others keep a null path.
		manager.saveAlbumPicture(new AlbumData(1, -5, "Folk", ""), "/sdcard/folk.jpg");
		for (MusicSet album : manager.getMusicSets(-5)) {
			assertEquals("Folk".equals(album.getName()) ? "/sdcard/folk.jpg" : null, album.getImagePath());
		}
	}

	@Test
	public void providerAnswersFromTheDatabase() {
		// The provider answers a music query with a selection, here artist Abe giving Banjo, and
		// returns null for an unknown path.
		Uri base = Uri.parse("content://com.music.prisario.equalizer.MusicProvider/");
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.withAppendedPath(base, "music"), new String[] { "title" }, "artist = ?", new String[] { "Abe" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Banjo", cursor.getString(0));
		cursor.close();
		assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(base, "other"), null,
				null, null, null));
	}
}
