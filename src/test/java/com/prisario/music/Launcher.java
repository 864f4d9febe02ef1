package com.prisario.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the manifest's application, then the launcher activity through
 * its lifecycle), with the media store serving the folder named by -Dmusic.dir, and writes the
 * screen to target/screens/main.png. Run: mvn test -Dtest=Launcher -Dmusic.dir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

	/**
	 * The qualifiers fix a 360x640 dp screen, which sets the image size.
	 */
	@Test
	public void start() throws Exception {
		// Registered before the activity is built so its first queries reach it; the folder
		// defaults to music in the working directory.
		FolderMediaStore.serve(new File(System.getProperty("music.dir", "music")));
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runLooper();
		writeScreen(activity, new File("target/screens/main.png"));
	}

	/**
	 * Lets the main looper run while background loads post their results back to it.
	 */
	static void runLooper() throws InterruptedException {
		// 40 rounds of 25 ms, about 1 s; results posted later are missing from the image.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	static void writeScreen(Activity activity, File out) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at the display size right before drawing, so the bitmap holds the
		// whole current view tree.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		out.getParentFile().mkdirs();
		try (OutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen written to " + out.getAbsolutePath());
	}
}
