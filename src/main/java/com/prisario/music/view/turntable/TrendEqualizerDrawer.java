package com.prisario.music.view.turntable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * Trend variant of the dot knob: nine dots at 30-degree steps, lit up to the angle.
 */
public class TrendEqualizerDrawer implements TurnTableView.TurnTableDrawer {
	float centerX, centerY;
	private int angle = -120;
	private int spacing = 14;
	private Drawable thumbDrawable;
	private Drawable thumbPressDrawable;
	private Drawable indicatorDrawable;
	private Drawable dotDrawable;
	private Drawable dotLightDrawable;

	@Override
	public void setAngle(int angle) {
		this.angle = angle;
	}

	@Override
	public void setSize(int w, int h) {
		centerX = w / 2;
		centerY = h / 2;
		// Dot size is min(w, h) / 17, clamped to 6..30 px.
		int dotSize = Math.min(w, h) / 17;
		dotSize = Math.max(dotSize, 6);
		dotSize = Math.min(dotSize, 30);
		int thumbSize = Math.min(w, h) - 2 * spacing - 2 * dotSize;
		thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
		dotDrawable.setBounds(0, 0, dotSize, dotSize);
		thumbDrawable.getBounds().offset((w - thumbSize) / 2,
				(h - thumbSize) / 2);
		// The dot is placed above the thumb; draw rotates the canvas to spread it around the
		// center.
		dotDrawable.getBounds().offset((w - dotSize) / 2,
				(h - thumbSize - 2 * dotSize - 2 * spacing) / 2);

		// Each drawable gets its own bounds copy.
		thumbPressDrawable.setBounds(thumbDrawable.copyBounds());
		indicatorDrawable.setBounds(thumbDrawable.copyBounds());
		dotLightDrawable.setBounds(dotDrawable.copyBounds());

	}

	@Override
	public void loadResources(Context context) {
		spacing = context.getResources().getDimensionPixelSize(
				R.dimen.equalizer_thumb_spacing);
		thumbDrawable = context.getResources().getDrawable(
				R.drawable.trend_equalizer_circle_thumb);
		thumbPressDrawable = context.getResources().getDrawable(
				R.drawable.trend_equalizer_circle_thumb_press);

		dotDrawable = context.getResources().getDrawable(
				R.drawable.trend_equalizer_dot);

		dotLightDrawable = context.getResources().getDrawable(
				R.drawable.trend_equalizer_dot_light);

		indicatorDrawable = context.getResources().getDrawable(
				R.drawable.trend_equalizer_indicator);
	}

	@Override
	public void draw(Canvas canvas, boolean down) {
		(down ? thumbPressDrawable : thumbDrawable).draw(canvas);
		for (int i = -120; i <= 120; i += 30) {
			canvas.save();
			canvas.rotate(i, centerX, centerY);
			(angle != -120 && i <= angle ? dotLightDrawable : dotDrawable)
					.draw(canvas);
			canvas.restore();
		}

		canvas.save();
		canvas.rotate(angle, centerX, centerY);
		indicatorDrawable.draw(canvas);
		canvas.restore();
	}
}
