package com.prisario.music.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.Launcher;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.PlayHost;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Covers through ImageLoaderHelper and the image library: the media store's album art (served by
 * a stand-in of the host's media provider) and a picture saved for the album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoversTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The host's album art, one picture per album id. */
	public static class AlbumArt extends ContentProvider {
		File folder;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment() + ".png"), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	private File picture(String name, int color) throws Exception {
		File file = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(AlbumGetterTest.png(color));
		out.close();
		return file;
	}

	private static void waitForPixel(ImageView view, int color) throws InterruptedException {
		for (int i = 0; i < 200 && AlbumGetterTest.centrePixel(view) != color; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(color, AlbumGetterTest.centrePixel(view));
	}

	private static ImageView albumCover(MainActivity activity, String album) {
		((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":3").getView().findViewById(R.id.music_set_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (album.equals(((TextView) cell.findViewById(R.id.music_item_title)).getText().toString())) {
				return (ImageView) cell.findViewById(R.id.music_item_album);
			}
		}
		throw new AssertionError("no album " + album);
	}

	@Before
	public void startNativeGraphics() {
		Launcher.startNativeGraphics();
	}

	@Test
	public void anAlbumsPictureShowsInTheAlbumTabAndThePlayer() throws Exception {
		tmp.newFolder("art");
		picture("art/7.png", Color.RED);
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		Robolectric.buildContentProvider(AlbumArt.class).create(info).get().folder = new File(tmp.getRoot(), "art");
		Music music = new Music();
		music.setPath(tmp.newFile("song.mp3").getPath());
		music.setTitle("Song");
		music.setArtist("Singer");
		music.setAlbum("Blue Album");
		music.setYear(7);
		MusicManager.getInstance().insertMusic(music);

		PlayHost host = new PlayHost();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MusicPlayService.play(activity, MusicManager.getInstance().getMusicSet(-1), null);
		host.deliver();
		waitForPixel((ImageView) activity.findViewById(R.id.panel_cover), Color.RED);
		waitForPixel(albumCover(activity, "Blue Album"), Color.RED);

		AlbumData data = new AlbumData(1, -5, "Blue Album", "");
		String saved = picture("saved.png", Color.BLUE).getPath();
		MusicManager.getInstance().saveAlbumPicture(data, saved);
		MusicPlayService.notifyAlbumPictureChanged(activity, data, saved);
		host.deliver();
		waitForPixel(albumCover(activity, "Blue Album"), Color.BLUE);
	}
}
