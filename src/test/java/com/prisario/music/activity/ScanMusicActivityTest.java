/*
 * Writes WAV files into a temporary Music folder, serves the folder through FolderMediaStore and
 * runs the scan screen three times. The library is checked after a full scan, after one file is
 * deleted and after both are gone. Songs are sorted by title ascending beforehand, which is why
 * Apple comes before Blue Sky.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.FolderMediaStore;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanMusicActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void scan(ScanMusicActivity activity) throws InterruptedException {
		TextView status = (TextView) activity.findViewById(R.id.scan_status);
		activity.findViewById(R.id.scan_start).performClick();
		// Polls up to 500 times at 10 ms, about five seconds, until the status ends with "found".
		// On timeout it returns quietly, and the caller's assertions fail instead.
		for (int i = 0; i < 500 && !status.getText().toString().endsWith("found"); i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void scanReadsTheFolderIntoTheLibraryAndForgetsRemovedSongs() throws Exception {
		File dir = tmp.newFolder("Music");
		File first = FolderMediaStore.writeWav(new File(dir, "b.wav"), 250, "Blue Sky", "Zed", "Colors", "Pop");
		// This file sits in a subfolder, so the count of two shows that the scan reaches below the
		// top folder. The number passed to writeWav comes back as the song's duration.
		FolderMediaStore.writeWav(new File(dir, "rock/a.wav"), 500, "Apple", "Ann", "Fruit", "Rock");
		FolderMediaStore.serve(dir);
		AppSettings.getInstance().setMusicSortKey("title");
		AppSettings.getInstance().setMusicSortReverse(false);
		MusicManager.getInstance().resortMusic();
		ScanMusicActivity activity = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();

		scan(activity);
		assertEquals("2 songs found", ((TextView) activity.findViewById(R.id.scan_status)).getText().toString());
		List<Music> all = MusicManager.getInstance().getMusicList(new MusicSet(-1));
		assertEquals(2, all.size());
		Music apple = all.get(0);
		assertEquals("Apple", apple.getTitle());
		assertEquals("Ann", apple.getArtist());
		assertEquals("Fruit", apple.getAlbum());
		assertEquals(500, apple.getDuration());
		assertEquals("Blue Sky", all.get(1).getTitle());

		// The play is recorded before the rescan, and afterwards set -11 must still count the one
		// surviving song.
		MusicManager.getInstance().recordPlayed(apple.getId());
		first.delete();
		scan(activity);
		all = MusicManager.getInstance().getMusicList(new MusicSet(-1));
		assertEquals(1, all.size());
		assertEquals(apple.getId(), all.get(0).getId());
		assertEquals(1, MusicManager.getInstance().getMusicCount(-11));

		new File(dir, "rock/a.wav").delete();
		scan(activity);
		assertTrue(MusicManager.getInstance().getMusicList(new MusicSet(-1)).isEmpty());
	}
}
