/*
 * Tests how LockRightLayout moves its content child after a horizontal drag: on release the child
 * either settles back to 0 or slides out to the full width and reports completion once to the
 * listener. The layout is measured and laid out at 400 by 200 before any touch, so positions are
 * in known pixels, and slide() drives the settling by calling computeScroll while idling the main
 * looper.
 */
package com.prisario.music.model.lock;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockRightLayoutTest {
	private LockRightLayout layout;
	private View content;
	private View completed;

	@Before
	public void build() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new LockRightLayout(activity);
		content = new View(activity);
		content.setId(R.id.container);
		layout.addView(content, new FrameLayout.LayoutParams(400, 200));
		layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 400, 200);
		layout.setOnSlideCompleteListener(new LockRightLayout.SlideCompleteListener() {
			@Override
			public void onSlideComplete(View slideView) {
				completed = slideView;
			}
		});
	}

	/** Drags the content slowly from x 10 to toX, lets go and lets the settling run out. */
	private void slide(float toX) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// a slow drag: whatever clock the layout reads, 300 ms pass before the release
		SystemClock.sleep(300);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, (10 + toX) / 2, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, toX, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, 100, 0));
		// Forty rounds of 20 ms give the settling 800 ms, with computeScroll called each round to
		// move the child.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			layout.computeScroll();
		}
	}

	@Test
	public void slidingPastHalfCompletesAndShortSlideSnapsBack() {
		// A 90 px drag, under half of the 400 px width, snaps back with no callback; a 290 px drag
		// passes half and slides the child fully out.
		slide(100);
		assertEquals(0, content.getLeft());
		assertNull(completed);
		slide(300);
		assertEquals(400, content.getLeft());
		assertSame(content, completed);
		// a later redraw does not complete the slide again
		completed = null;
		layout.computeScroll();
		assertNull(completed);
	}
}
