/*
 * Robolectric tests of ImageLoader and BitmapLoader that cover file, resource and network sources.
 * The display tests poll until a bitmap reaches the ImageView, idling the main looper so that
 * results posted there get applied. loadBitmap and decode are called directly and checked on their
 * return values. A failed load should fall back to the request's errorResId picture, or leave the
 * view empty when there is none, and should close its media store cursors. Network loads must stop
 * once their CancelFlag reports cancelled, and must give up on a server that never sends its body.
 */
package com.lb.library.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.prisario.music.FolderMediaStore;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.sun.net.httpserver.HttpServer;
import com.widget.library.CancelFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before the assertion below fails.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("nothing shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ImageRequest request(String scheme, String path) {
        ImageRequest request = new ImageRequest();
        request.scheme = scheme;
        request.path = path;
        // ARGB_8888 keeps pixel values exact for the colour assertions.
        request.config = Bitmap.Config.ARGB_8888;
        return request;
    }

    @Test
    public void displaysFileAndResourceBitmapsAndServesRepeatsFromCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "cover.png");
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        FileOutputStream os = new FileOutputStream(file);
        // PNG is lossless, so the decoded pixels should still be exactly Color.RED.
        source.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        ImageView fileView = new ImageView(app);
        ImageLoader.getInstance().display(fileView, request("file", file.getAbsolutePath()));
        Bitmap shown = awaitBitmap(fileView);
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(5, 5));

        ImageView again = new ImageView(app);
        ImageLoader.getInstance().display(again, request("file", file.getAbsolutePath()));
        // Checked without waiting: a repeat of the same request must be set from the memory cache
        // during display itself, as the very same Bitmap object.
        assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap());

        ImageView resView = new ImageView(app);
        // The drawable scheme takes a resource id written as a decimal string.
        ImageLoader.getInstance().display(resView, request("drawable", String.valueOf(R.drawable.gift_default_icon)));
        assertEquals(0xFF9E9E9E, awaitBitmap(resView).getPixel(1, 1));
    }

    @Test
    public void loadBitmapFallsBackToErrorDrawableWhenAlbumHasNoArt() {
        ImageRequest request = request("file", "42");
        // With loader type 1 and an errorResId, a path that yields no picture makes loadBitmap
        // return the error drawable's bitmap instead of null.
        request.loaderType = 1;
        request.errorResId = R.drawable.gift_default_icon;
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(request);
        assertNotNull(bitmap);
        assertEquals(0xFF9E9E9E, bitmap.getPixel(1, 1));
    }

    /** An empty media store that keeps the last cursor it handed out. */
    public static class EmptyMediaStore extends FolderMediaStore {
        Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Keeps the cursor so the test can check that the loader closed it.
            return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void albumArtForASongNotInTheMediaStoreFallsBackAndClosesItsCursor() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registered under the MediaStore authority, so the loader's media queries reach this
        // provider.
        EmptyMediaStore store = Robolectric.buildContentProvider(EmptyMediaStore.class).create(info).get();
        ImageRequest request = request("file", "/sdcard/Music/unknown.mp3");
        request.loaderType = 1;
        request.errorResId = R.drawable.gift_default_icon;
        assertEquals(0xFF9E9E9E, ImageLoader.getInstance().loadBitmap(request).getPixel(1, 1));
        // The fallback path must close the query cursor as well.
        assertTrue(store.last.isClosed());
    }

    @Test
    public void failedLoadWithColorFilterAndNoErrorPictureLeavesTheViewEmpty() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageRequest request = request("file", "/sdcard/none.png");
        request.colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        // Runs the load on this thread, so after one idle the result is already applied.
        request.executor = Runnable::run;
        ImageLoader.getInstance().display(view, request);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void networkLoadDropsACancelledDownloadAndGivesUpOnAStalledServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int i = 0; i < 64 * 64; i++) {
            // Seeded random opaque pixels give a repeatable PNG that compresses poorly, so the
            // body is read in several chunks.
            source.setPixel(i % 64, i / 64, random.nextInt() | 0xFF000000);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free loopback port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The headers announce the full length, and then the stalled path waits on the latch
            // without writing any body.
            exchange.sendResponseHeaders(200, png.size());
            if (exchange.getRequestURI().getPath().equals("/stalled.png")) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                png.writeTo(exchange.getResponseBody());
            }
            exchange.close();
        });
        // A thread pool lets the stalled handler block without holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // cancelled after the first kilobyte has been read
            CancelFlag cancelSoon = new CancelFlag() {
                int checks;

                @Override
                public synchronized boolean isCancelled() {
                    // Reports cancelled from the third check on.
                    return ++checks > 2;
                }
            };
            assertNull(BitmapLoader.decode(app, request("net", url + "/cover.png"), cancelSoon));
            Bitmap loaded = BitmapLoader.decode(app, request("net", url + "/cover.png"), new CancelFlag());
            // A lossless round trip, so the corner pixel matches the source exactly.
            assertEquals(source.getPixel(63, 63), loaded.getPixel(63, 63));

            // Runs on its own thread so that a hang cannot block the test thread past the timeout.
            Future<Bitmap> stalled = Executors.newSingleThreadExecutor().submit(
                    () -> BitmapLoader.decode(app, request("net", url + "/stalled.png"), new CancelFlag()));
            // The server holds for up to 20 seconds, so null within 15 means decode stopped
            // waiting on its own.
            assertNull(stalled.get(15, TimeUnit.SECONDS));
        } finally {
            // Releases the stalled handler and stops the server even when an assertion fails.
            release.countDown();
            server.stop(0);
        }
    }
}
