package com.lb.library.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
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
        assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap());

        ImageView resView = new ImageView(app);
        ImageLoader.getInstance().display(resView, request("drawable", String.valueOf(R.drawable.gift_default_icon)));
        assertEquals(0xFF9E9E9E, awaitBitmap(resView).getPixel(1, 1));
    }

    @Test
    public void loadBitmapFallsBackToErrorDrawableWhenAlbumHasNoArt() {
        ImageRequest request = request("file", "42");
        request.loaderType = 1;
        request.errorResId = R.drawable.gift_default_icon;
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(request);
        assertNotNull(bitmap);
        assertEquals(0xFF9E9E9E, bitmap.getPixel(1, 1));
    }
}
