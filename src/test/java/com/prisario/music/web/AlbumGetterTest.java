/*
 * Drives the album picture search screen in two cases: with no active network, where it must show
 * a failure toast and a visible message view, and with a local HttpServer answering both the
 * search page and the picture downloads. albumData seeds the library with one song and puts an
 * AlbumData under the "AlbumData" key of ObjectCache before the activity is built. Results and
 * pictures arrive off the main thread, so waitFor polls a condition while running the main looper.
 * centrePixel and png are shared with CoversTest for making and checking one-colour pictures.
 */
package com.prisario.music.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.prisario.music.Launcher;
import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.util.ObjectCache;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The album picture search screen. No outside network is used: the results page and pictures are
 * served from this machine, and the Baidu engine (chosen for a "zh" locale) is reached through the
 * JVM's http proxy setting pointed at that server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumGetterTest {
	/**
	 * Set only by the results test; tearDown stops it with no delay and also clears the proxy
	 * properties, so later tests in the same JVM do not route their http traffic to a closed port.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Inserts a song in album Blue Album and returns an AlbumData for that album, also cached
	 * under "AlbumData"; the -5 given to the constructor matches the -5 the results test passes to
	 * getMusicSets when it looks for the saved picture.
	 */
	private static AlbumData albumData() {
		Music music = new Music();
		music.setPath("/sdcard/Music/song.mp3");
		music.setTitle("Song");
		music.setArtist("Singer");
		music.setAlbum("Blue Album");
		MusicManager.getInstance().insertMusic(music);
		AlbumData data = new AlbumData(1, -5, "Blue Album", "");
		data.album = "Blue Album";
		data.artist = "";
		ObjectCache.put("AlbumData", data);
		return data;
	}

	/**
	 * Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper after each
	 * sleep so posted callbacks run; the final assertTrue fails the test if the condition still
	 * does not hold.
	 */
	private static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.done(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.done());
	}

	interface Condition {
		boolean done();
	}

	@Test
	public void withoutNetworkTheScreenSaysSo() throws Exception {
		albumData();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the connectivity manager reports no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		final ActivityAlbumGetter activity = Robolectric.buildActivity(ActivityAlbumGetter.class).setup().get();
		waitFor(new Condition() {
			public boolean done() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(activity.getString(R.string.get_net_data_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.primary_text_disabled_material_dark).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh")
	public void resultsPageFillsTheGridAndTheTappedPictureBecomesTheCover() throws Exception {
		// Port 0 lets the system pick a free port, read back on the next line so the picture URLs
		// and the proxy setting both use it.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final int port = server.getAddress().getPort();
		final String picture1 = "http://127.0.0.1:" + port + "/pictures/red.png";
		final String picture2 = "http://127.0.0.1:" + port + "/pictures/green.png";
		// The results page only has to carry objURL entries inside a script, and both picture URLs
		// point back at this same server.
		server.createContext("/search/index", new Reply(("<html><script>var d=[{ \"objURL\":\"" + picture1
				+ "\",\"w\":1},{ \"objURL\":\"" + picture2 + "\",\"w\":1}];</script></html>").getBytes("UTF-8")));
		server.createContext("/pictures/red.png", new Reply(png(Color.RED)));
		server.createContext("/pictures/green.png", new Reply(png(Color.GREEN)));
		server.start();
		// With the proxy set to the local server, requests meant for the remote engine are sent
		// here, where the /search/index context answers them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		AlbumData data = albumData();
		ActivityController<ActivityAlbumGetter> controller = Robolectric.buildActivity(ActivityAlbumGetter.class).setup();
		final GridView grid = (GridView) controller.get().findViewById(R.id.primary_text_default_material_light);
		waitFor(new Condition() {
			public boolean done() {
				// Both parts are needed: the adapter appears once the page is parsed, and two
				// children mean both results have been laid out.
				return grid.getAdapter() != null && grid.getChildCount() == 2;
			}
		});
		assertEquals(picture1, grid.getAdapter().getItem(0));
		assertEquals(picture2, grid.getAdapter().getItem(1));
		// The second cell is checked by its pixel because its picture loads asynchronously; green
		// at the centre means the second download has been drawn.
		final ImageView second = (ImageView) grid.getChildAt(1);
		waitFor(new Condition() {
			public boolean done() {
				return centrePixel(second) == Color.GREEN;
			}
		});

		// Tapping the second result must finish the screen and store that picture's URL as the
		// image path of the music set named after the album.
		grid.performItemClick(second, 1, 1);
		assertTrue(controller.get().isFinishing());
		String saved = null;
		for (MusicSet set : MusicManager.getInstance().getMusicSets(-5)) {
			if (data.title.equals(set.getName())) {
				saved = set.getImagePath();
			}
		}
		assertEquals(picture2, saved);
	}

	/**
	 * Returns 0 while the view holds no bitmap, such as a null or placeholder drawable, so polling
	 * loops keep waiting; otherwise reads the middle pixel, e.g. (4,4) for the 8x8 pictures made
	 * by png.
	 */
	static int centrePixel(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Makes an 8x8 picture filled with one colour and encodes it as PNG; the quality of 100 has no
	 * effect because PNG is lossless.
	 */
	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Answers every request to its context with status 200 and the same body, whatever the method
	 * or query; the length is sent first, and closing the body stream ends the exchange.
	 */
	private static class Reply implements HttpHandler {
		private final byte[] body;

		Reply(byte[] body) {
			this.body = body;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
