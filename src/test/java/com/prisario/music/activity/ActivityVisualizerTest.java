/*
 * Sets the player to playing through a private method, opens the visualizer activity and adds a
 * VisualizerFragment to its content. It then pushes one waveform through Robolectric's shadow of
 * the Visualizer that EqualizerManager2 holds. The same capture must reach both the OpenGL view,
 * whose frame equals the bytes sent, and the bars view, whose levels sum above zero. Touches on
 * the bars view then tell a tap, which fires the click listener, from a horizontal swipe, which
 * moves to the next of four styles and stores it.
 */
package com.prisario.music.activity;

import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.VisualizerFragment;
import com.prisario.music.model.equalizer.EqualizerManager2;
import com.prisario.music.model.equalizer.EqualizerSettings;
import com.prisario.music.view.visualizer.VisualizerViews;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityVisualizerTest {

	@Test
	public void capturedFramesReachBothVisualizersASwipeChangesTheStyleAndATapClicks() {
		ReflectionHelpers.callInstanceMethod(MyApplication.instance.getPlayer(), "setPlaying",
				ClassParameter.from(boolean.class, true));
		ActivityVisualizer activity = Robolectric.buildActivity(ActivityVisualizer.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VisualizerFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();

		final byte[] wave = new byte[1024];
		for (int i = 0; i < wave.length; i++) {
			// A sine of amplitude 100 fits in a signed byte, and its period of about 18.8 samples
			// gives many swings across 1024 samples. The source copies data.length bytes, so the
			// capture size must not be above 1024.
			wave[i] = (byte) (100 * Math.sin(i / 3.0));
		}
		Visualizer visualizer = ReflectionHelpers.getField(EqualizerManager2.getInstance(), "visualizer");
		ShadowVisualizer capture = Shadow.extract(visualizer);
		capture.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] data) {
				System.arraycopy(wave, 0, data, 0, data.length);
				return Visualizer.SUCCESS;
			}
		});
		capture.triggerDataCapture();

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The OpenGL view is taken as the first child of the content's first child, so a change in
		// that layout order breaks this cast.
		OpenGLVisualizerJni jni = (OpenGLVisualizerJni) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertArrayEquals(wave, jni.getFrame());
		VisualizerViews views = (VisualizerViews) activity.findViewById(R.id.visualizer_view);
		int[] levels = ReflectionHelpers.getField(views, "levels");
		int sum = 0;
		for (int level : levels) {
			sum += level;
		}
		assertTrue(sum > 0);

		int style = views.getVisualizerDrawerIndex();
		final int[] clicks = {0};
		views.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		long now = SystemClock.uptimeMillis();
		views.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Down and up at the same point 50 ms apart count as a tap: exactly one click, and the
		// style stays the same.
		views.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, clicks[0]);
		assertEquals(style, views.getVisualizerDrawerIndex());
		views.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// An up 100 px to the right of the down point is a swipe, so the index goes to (style + 1)
		// % 4, for example 3 goes to 0. A new EqualizerSettings must read that same index back.
		views.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 200, 100, 0));
		assertEquals((style + 1) % 4, views.getVisualizerDrawerIndex());
		assertEquals((style + 1) % 4, new EqualizerSettings(activity).getVisualizerIndex());
	}
}
