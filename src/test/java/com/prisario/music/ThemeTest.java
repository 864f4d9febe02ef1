/*
 * Builds the main screen and the equalizer once and gives the queue two songs. It then picks each
 * of the six themes through the dialog and checks both live activities without rebuilding them.
 * For each theme it compares text colours against the panel background and reads private fields by
 * reflection for the lyric highlight paint and the equalizer's drawer. It also hashes the
 * play-mode icons and the saved screenshot so that sets can count how many differ. Running the
 * application's onCreate again at the end shows which theme is restored.
 */
package com.prisario.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.theme.GoldenTheme;
import com.prisario.music.popup.ThemeDialog;
import com.prisario.music.util.AppSettings;
import com.prisario.music.view.turntable.ClassicalEqualizerDrawer;
import com.prisario.music.view.turntable.GoldenEqualizerDrawer;
import com.prisario.music.view.turntable.LiteratureEqualizerDrawer;
import com.prisario.music.view.turntable.PinkEqualizerDrawer;
import com.prisario.music.view.turntable.TechnologyEqualizerDrawer;
import com.prisario.music.view.turntable.TrendEqualizerDrawer;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chooses each theme in ThemeDialog: the main screen (written to target/screens/theme_NAME.png),
 * whose panel texts read on the panel, whose Queue button shows and whose four play-mode pictures differ, and the equalizer's dials follow it, and the next start keeps the last choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ThemeTest {
	/**
	 * ROWS, NAMES and DIALS are parallel arrays: index i of each belongs to the same theme, so a
	 * new theme must go in at the same place in all three. The last entry also decides which theme
	 * the final restore check expects.
	 */
	private static final int[] ROWS = {R.id.theme_trend, R.id.theme_classic, R.id.theme_pink, R.id.theme_literature,
			R.id.theme_technology, R.id.theme_golden};
	private static final String[] NAMES = {"trend", "classic", "pink", "literature", "technology", "golden"};
	private static final Class<?>[] DIALS = {TrendEqualizerDrawer.class, ClassicalEqualizerDrawer.class,
			PinkEqualizerDrawer.class, LiteratureEqualizerDrawer.class, TechnologyEqualizerDrawer.class,
			GoldenEqualizerDrawer.class};

	/**
	 * WCAG contrast ratio of a text colour on the colour of a drawable.
	 */
	private static double contrast(int text, Drawable background) {
		// The drawable is drawn into a single ARGB pixel, so an image or gradient background is
		// judged only by the colour that lands on that pixel. Each relative luminance gets 0.05
		// added and the larger is divided by the smaller, so black text on white gives (1 + 0.05)
		// / (0 + 0.05) = 21, and two identical colours give 1.
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		background.setBounds(0, 0, 1, 1);
		background.draw(new Canvas(pixel));
		float a = Color.luminance(text) + 0.05f;
		float b = Color.luminance(pixel.getPixel(0, 0)) + 0.05f;
		return Math.max(a, b) / Math.min(a, b);
	}

	@Test
	public void eachThemeRecoloursTheScreensAndIsKeptForTheNextStart() throws Exception {
		AppSettings.getInstance().setWelcomeShown();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityEqualizer equalizer = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
		// Two items are needed because rows 0 and 1 of the queue list are built through its
		// adapter below.
		MyApplication.instance.getQueue().setItems(Arrays.asList(new Music(), new Music()), 0);
		main.onQueueChanged();
		Launcher.runLooper();
		Set<Integer> looks = new HashSet<Integer>();
		for (int i = 0; i < ROWS.length; i++) {
			new ThemeDialog(main).show();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(ROWS[i]).performClick();
			// Idling runs the work that the theme click posted before any colour is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(((TextView) main.findViewById(R.id.music_title)).getCurrentTextColor(),
					((TextView) main.findViewById(R.id.panel_title)).getCurrentTextColor());
			TextView lrc = (TextView) main.findViewById(R.id.player_lrc_view);
			ListView queue = (ListView) main.findViewById(R.id.panel_queue_list);
			// The highlight colour comes from the lyric view's private highlightPaint. The last
			// two entries are queue rows built on the spot with no recycled view. All six must
			// reach 4.5 to 1 against the panel background, the common minimum for normal-sized
			// text.
			int[] texts = {lrc.getCurrentTextColor(), ((Paint) ReflectionHelpers.getField(lrc, "highlightPaint")).getColor(),
					((TextView) main.findViewById(R.id.panel_visualizer_open)).getCurrentTextColor(),
					((TextView) main.findViewById(R.id.panel_queue_more)).getCurrentTextColor(),
					((TextView) queue.getAdapter().getView(0, null, queue)).getCurrentTextColor(),
					((TextView) queue.getAdapter().getView(1, null, queue)).getCurrentTextColor()};
			for (int text : texts) {
				assertTrue(NAMES[i], contrast(text, MyApplication.instance.theme.getPanelBackground()) >= 4.5);
			}
			assertNotNull(NAMES[i], ((ImageView) main.findViewById(R.id.panel_queue)).getDrawable());
			// The equalizer activity was built before any theme was picked, so this shows that the
			// running bass dial swaps its private drawer object when the theme changes.
			assertEquals(DIALS[i], ReflectionHelpers.getField(equalizer.findViewById(R.id.equalizer_bass), "drawer").getClass());
			Set<Integer> modes = new HashSet<Integer>();
			// Modes 0 to 3 are set in turn and each icon's pixels are hashed, so four distinct
			// hashes mean that no two modes share a picture under this theme.
			for (int mode = 0; mode < 4; mode++) {
				MyApplication.instance.getQueue().getPlayMode().setMode(mode);
				main.onPlayModeChanged();
				Bitmap icon = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.panel_mode)).getDrawable()).getBitmap();
				int[] pixels = new int[icon.getWidth() * icon.getHeight()];
				icon.getPixels(pixels, 0, icon.getWidth(), 0, 0, icon.getWidth(), icon.getHeight());
				modes.add(Arrays.hashCode(pixels));
			}
			assertEquals(NAMES[i], 4, modes.size());
			File png = new File("target/screens/theme_" + NAMES[i] + ".png");
			Launcher.writeScreen(main, png);
			// Hashing the PNG bytes lets the check after the loop require six distinct values, one
			// different screen per theme.
			looks.add(Arrays.hashCode(Files.readAllBytes(png.toPath())));
		}
		assertEquals(ROWS.length, looks.size());

		// Running onCreate again reloads the stored choice, and golden was clicked last, so golden
		// must come back.
		MyApplication.instance.onCreate();
		assertTrue(MyApplication.instance.theme instanceof GoldenTheme);
	}
}
