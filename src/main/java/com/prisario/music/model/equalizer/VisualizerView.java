/*
 * Draws a bar spectrum from FFT bytes captured while the view is attached and the app is in the
 * foreground. onCapture stores the absolute byte values under a lock. A runnable then redraws
 * every 100 ms, and each draw scales the latest samples to bar heights and moves a falling peak
 * dot above each bar. onSizeChanged fixes the bar count and resizes the peak arrays, so both
 * depend on the current width.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.widget.library.DensityUtils;

import java.util.Arrays;

public class VisualizerView extends View implements EqualizerManager2.EqualizerListener {

	private int barSpacing;
	private Paint barPaint;
	private boolean running;
	private final Object lock = new Object();
	private int[] samples;
	private int[] peaks;
	private int[] fallCounters;
	private int barCount;
	/**
	 * Scales how fast peaks fall; see computeBarHeights.
	 */
	private int fallStep = 1;

	/**
	 * Redraws and schedules itself again, so it keeps running until onDetachedFromWindow removes
	 * it.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			postInvalidate();
			postDelayed(this, 100);
		}
	};

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barSpacing = 5;
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(0x80ffffff);
		barPaint.setStyle(Paint.Style.FILL);
		// barSpacing starts as 5dp and is converted to pixels. It is used as the bar stroke width,
		// the gap between bars and the margin.
		barSpacing = DensityUtils.dpToPx(context, barSpacing);
		barPaint.setStrokeWidth(barSpacing);
	}

	/**
	 * Works on a copy padded or cut to barCount, so the stored samples are not changed. It returns
	 * null before the first capture or size change.
	 */
	private int[] computeBarHeights() {
		int[] data = getData() != null && barCount > 0 ? Arrays.copyOf(getData(), barCount) : null;
		if (data == null || peaks == null) {
			return null;
		}
		// Absolute byte values go up to 128, so each unit is worth usableHeight / 128 pixels, with
		// a minimum of 1. For a height of 700 and a spacing of 15: 670 / 128 = 5, so a sample of
		// 100 becomes 500px.
		int height = (getHeight() - barSpacing * 2) / 128;
		height = (height <= 0 ? 1 : height);
		for (int i = 0, n = data.length; i < n; i++) {
			data[i] *= height;
		}
		// Peaks fall with growing speed until they rest on top of their bar again
		for (int i = 0, n = data.length; i < n; i++) {
			int counter = fallCounters[i];
			// The drop grows with the counter, using integer math: counters 0, 1, 2, 3 give drops
			// of 0, 0, 2, 4. A peak that reaches its bar top plus barSpacing sticks there and its
			// counter resets.
			peaks[i] -= fallStep * counter * counter / 2;
			fallCounters[i] = counter + 1;
			if (peaks[i] <= data[i] + barSpacing) {
				peaks[i] = data[i] + barSpacing;
				fallCounters[i] = 0;
			}
		}
		return data;
	}

	/**
	 * Hands out the array stored under the lock. setData replaces the array rather than editing
	 * it, and the caller copies it anyway.
	 */
	private int[] getData() {
		synchronized (lock) {
			return samples;
		}
	}

	@Override
	public void onCapture(byte[] buf) {
		setData(buf);
	}

	@Override
	public boolean useFft() {
		return true;
	}

	/**
	 * Capture is wanted only while attached and the application reports it is in the foreground.
	 */
	@Override
	public boolean isListening() {
		return running && MyApplication.instance.isInForeground();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		// Removing any pending copy first keeps a single refresh loop even if the view is attached
		// again.
		removeCallbacks(refreshTask);
		postDelayed(refreshTask, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		super.onDetachedFromWindow();
		removeCallbacks(refreshTask);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] data = computeBarHeights();
		if (data == null || data.length < barCount) {
			return;
		}
		// Flip the canvas so the bars rise from the bottom edge
		canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
		// Centers barCount bars whose centers are 2 * barSpacing apart. Width 1080 with spacing 15
		// gives 36 bars spanning 71 * 15 = 1065, so left = 7.5.
		float left = (getWidth() - (barCount * 2 - 1) * barSpacing) / 2F;
		for (int i = 0; i < barCount; i++) {
			canvas.drawPoint(left, peaks[i], barPaint);
			canvas.drawLine(left, data[i], left, 0, barPaint);
			left += barSpacing * 2;
		}
		// Turns the canvas back.
		canvas.rotate(-180, getWidth() / 2f, getHeight() / 2f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// One bar per 2 * barSpacing of width. The peak state is reset whenever the size changes.
		barCount = w / (barSpacing * 2);
		peaks = new int[barCount];
		fallCounters = new int[barCount];
	}

	public void setData(byte[] data) {
		synchronized (lock) {
			if (data == null) {
				samples = null;
			} else {
				// Sized to the current barCount. If the buffer is shorter, the extra bars stay 0;
				// if it is longer, the extra bytes are dropped.
				samples = new int[barCount];
				int count = data.length;
				for (int i = 0; i < barCount; i++) {
					if (i < count) {
						samples[i] = Math.abs(data[i]);
					}
				}
			}
		}
	}
}
