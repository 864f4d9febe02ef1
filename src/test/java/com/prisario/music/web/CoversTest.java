/*
 * Checks that album covers reach the now-playing panel, the album tab's grid cells and the song
 * list of one album, and then that a newly saved picture replaces a cover. Songs are written as
 * WAV files under a temporary Music folder, with a picture file beside the Night Sessions pair,
 * then served and imported into the library. PlayHost starts playback by delivering the service
 * intents to MusicPlayService. Because images load off the main thread, every check polls the
 * centre pixel through waitForPixel.
 */
package com.prisario.music.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.FolderMediaStore;
import com.prisario.music.Launcher;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.fragment.LibraryTabsTest;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.PlayHost;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Covers through ImageLoaderHelper and the image library: the media store's album art (a folder
 * picture, served by the stand-in of the host's media provider) and a picture saved for the album.
 */
@RunWith(RobolectricTestRunner.class)
public class CoversTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes an 8x8 one-colour PNG at a path under the temporary root; the name may include
	 * folders, whose parents must already exist because FileOutputStream does not create them.
	 */
	private File picture(String name, int color) throws Exception {
		File file = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(AlbumGetterTest.png(color));
		out.close();
		return file;
	}

	/**
	 * Same polling budget as AlbumGetterTest.waitFor, up to 200 tries 25 ms apart with a looper
	 * idle each time, then an assertion that reports the expected and actual pixel.
	 */
	private static void waitForPixel(ImageView view, int color) throws InterruptedException {
		for (int i = 0; i < 200 && AlbumGetterTest.centrePixel(view) != color; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(color, AlbumGetterTest.centrePixel(view));
	}

	private static ImageView cover(View row) {
		return (ImageView) row.findViewById(R.id.music_item_album);
	}

	/**
	 * Moves the pager to page 3 and finds its fragment by the tag FragmentPagerAdapter gives it,
	 * "android:switcher:" plus pager id and position, then matches an album by each laid-out
	 * cell's title text; only cells currently in the grid are searched.
	 */
	private static View albumCell(MainActivity activity, String album) {
		((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":3").getView().findViewById(R.id.music_set_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (album.equals(((TextView) cell.findViewById(R.id.music_item_title)).getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no album " + album);
	}

	@Test
	public void anAlbumsPictureShowsInTheAlbumTabAndThePlayer() throws Exception {
		File dir = tmp.newFolder("Music");
		FolderMediaStore.writeWav(new File(dir, "Jazz/1.wav"), 4000, "Blue Night", "Singer", "Night Sessions", "Jazz");
		FolderMediaStore.writeWav(new File(dir, "Jazz/2.wav"), 4000, "Late Hour", "Singer", "Night Sessions", "Jazz");
		FolderMediaStore.writeWav(new File(dir, "Rock/1.wav"), 4000, "Loud", "Band", "Blue Album", "Rock");
		// Only the Night Sessions songs share a folder with a picture, so Blue Album's cover must
		// not turn red.
		picture("Music/Jazz/folder.jpg", Color.RED);
		FolderMediaStore.serve(dir);
		MusicImporter.importFromMediaStore(RuntimeEnvironment.getApplication());

		PlayHost host = new PlayHost();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Set -1 is the whole library, as PlayHost.scan also uses; the panel cover is checked
		// first, after the play intent has been delivered.
		MusicPlayService.play(activity, MusicManager.getInstance().getMusicSet(-1), null);
		host.deliver();
		waitForPixel((ImageView) activity.findViewById(R.id.panel_cover), Color.RED);
		View night = albumCell(activity, "Night Sessions");
		waitForPixel(cover(night), Color.RED);
		assertNotEquals(Color.RED, AlbumGetterTest.centrePixel(cover(albumCell(activity, "Blue Album"))));

		// The cell's parent is the album grid, and its position is looked up so the click reports
		// what a real tap on that cell would.
		GridView albums = (GridView) night.getParent();
		albums.performItemClick(night, albums.getPositionForView(night), 0);
		// the set's songs load on the background executor before the list shows them
		LibraryTabsTest.idle();
		RecyclerView songs = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("MusicSetFragment2")
				.getView().findViewById(R.id.recyclerview);
		// Two songs share the Night Sessions album, so the set's list holds exactly two rows, and
		// the first row's cover must show the same folder picture.
		assertEquals(2, songs.getAdapter().getItemCount());
		waitForPixel(cover(songs.getChildAt(0)), Color.RED);
		// Going back returns to the tabs, so albumCell can find the album grid again.
		activity.onBackPressed();

		// The picture is saved in the library first, then notifyAlbumPictureChanged sends an
		// intent that host.deliver hands to the service before the Blue Album cell is polled for
		// blue.
		AlbumData data = new AlbumData(1, -5, "Blue Album", "");
		String saved = picture("saved.png", Color.BLUE).getPath();
		MusicManager.getInstance().saveAlbumPicture(data, saved);
		MusicPlayService.notifyAlbumPictureChanged(activity, data, saved);
		host.deliver();
		waitForPixel(cover(albumCell(activity, "Blue Album")), Color.BLUE);
	}
}
