/*
 * Draws one themed rotary knob for TurnTableView: a thumb image, nine dots spaced 30 degrees apart
 * from -120 to 120, and an indicator turned to the current angle. loadResources must run before
 * setSize, because setSize sizes the drawables it loads. setSize must run before draw, so that the
 * bounds and the rotation center are set. setAngle only stores the value and the owning view
 * redraws, and dots up to the angle are drawn lit.
 */
package com.prisario.music.view.turntable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class ClassicalEqualizerDrawer implements TurnTableView.TurnTableDrawer {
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
		// Dot size is a seventeenth of the shorter side, clamped to 6..30 px: 340 gives 20, 68
		// gives 6 and 680 gives 30.
		int dotSize = Math.min(w, h) / 17;
		dotSize = Math.max(dotSize, 6);
		dotSize = Math.min(dotSize, 30);
		int thumbSize = Math.min(w, h) - 2 * spacing - 2 * dotSize;
		thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
		dotDrawable.setBounds(0, 0, dotSize, dotSize);
		thumbDrawable.getBounds().offset((w - thumbSize) / 2,
				(h - thumbSize) / 2);
		// For a square view the vertical offset is zero, so the dot touches the top edge: with 340
		// px, spacing 14 and dot 20, thumbSize is 272 and (340-272-40-28)/2 = 0.
		dotDrawable.getBounds().offset((w - dotSize) / 2,
				(h - thumbSize - 2 * dotSize - 2 * spacing) / 2);

		thumbPressDrawable.setBounds(thumbDrawable.copyBounds());
		indicatorDrawable.setBounds(thumbDrawable.copyBounds());
		dotLightDrawable.setBounds(dotDrawable.copyBounds());

	}

	@Override
	public void loadResources(Context context) {
		spacing = context.getResources().getDimensionPixelSize(
				R.dimen.equalizer_thumb_spacing);
		thumbDrawable = context
				.getResources()
				.getDrawable(
						R.drawable.abc_ic_menu_overflow_material);
		thumbPressDrawable = context.getResources().getDrawable(
				R.drawable.classical_equalizer_circle_thumb_press);

		dotDrawable = context.getResources().getDrawable(
				R.drawable.classical_equalizer_dot);

		dotLightDrawable = context.getResources().getDrawable(
				R.drawable.classical_equalizer_dot_light);

		indicatorDrawable = context
				.getResources()
				.getDrawable(
						R.drawable.abc_ic_star_black_16dp);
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
