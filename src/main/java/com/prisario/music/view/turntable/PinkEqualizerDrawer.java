/*
 * Draws a knob whose dial is made of tick lines instead of dots: 41 ticks every 6 degrees from
 * -120 to 120, longer and thicker every 30 degrees, and coloured by whether they lie at or below
 * the current angle. The thumb and indicator are image drawables, while the ticks share one Paint
 * whose width and colour are reset for each tick. loadResources stores the context that dpToPx
 * needs in draw and must come before setSize.
 */
package com.prisario.music.view.turntable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class PinkEqualizerDrawer implements TurnTableView.TurnTableDrawer {
	float centerX, centerY;
	private int angle = -120;
	private int spacing = 14;
	private Drawable thumbDrawable;
	private Drawable thumbPressDrawable;
	private Drawable indicatorDrawable;
	private int longTickLength = 45;
	private int tickDelta = 10;
	private Paint paint;
	private Context context;

	@Override
	public void setAngle(int angle) {
		this.angle = angle;
	}

	@Override
	public void setSize(int w, int h) {
		centerX = w / 2;
		centerY = h / 2;
		int dotSize = Math.min(w, h) / 17;
		dotSize = Math.max(dotSize, 6);
		dotSize = Math.min(dotSize, 30);
		int thumbSize = Math.min(w, h) - 2 * spacing - 2 * dotSize;
		thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
		thumbDrawable.getBounds().offset((w - thumbSize) / 2,
				(h - thumbSize) / 2);

		thumbPressDrawable.setBounds(thumbDrawable.copyBounds());

		// There is no dot bound in this theme; the dot size only narrows the thumb.
		indicatorDrawable.setBounds(thumbDrawable.copyBounds());

	}

	@Override
	public void loadResources(Context context) {
		this.context = context;
		spacing = context.getResources().getDimensionPixelSize(
				R.dimen.equalizer_thumb_spacing);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);

		// These resource values are treated as dp in draw and converted again there.
		longTickLength = context.getResources().getDimensionPixelSize(
                R.dimen.icon_only);
		tickDelta = context.getResources().getDimensionPixelSize(
                R.dimen.standard);

		thumbDrawable = context.getResources().getDrawable(
				R.drawable.pink_equalizer_circle_thumb);
		thumbPressDrawable = context.getResources().getDrawable(
				R.drawable.pink_equalizer_circle_thumb_press);
		indicatorDrawable = context.getResources().getDrawable(
				R.drawable.pink_equalizer_indicator);
	}

	@Override
	public void draw(Canvas canvas, boolean down) {
		(down ? thumbPressDrawable : thumbDrawable).draw(canvas);
		int longTickMultiple = 5;
		for (int i = -120; i <= 120; i += 6) {
			canvas.save();
			canvas.rotate(i, centerX, centerY);

			float startY = 0;
			if (angle != -120 && i <= angle) {
				// With a step of 6, i is a multiple of 5 only when it is a multiple of 30, so long
				// ticks fall at -120, -90, ..., 120. Java's signed remainder is still 0 for
				// negative multiples such as -90.
				if (i % longTickMultiple == 0) {
					startY = centerY
							- DensityUtils.dpToPx(context, longTickLength);
					paint.setStrokeWidth(2f);
				} else {
					startY = centerY
							- DensityUtils.dpToPx(context, longTickLength - tickDelta/ 2);
					paint.setStrokeWidth(1f);
				}
				paint.setColor(0xffea585f);
			} else {
				if (i % longTickMultiple == 0) {
					startY = centerY
							- DensityUtils.dpToPx(context, longTickLength);
					paint.setStrokeWidth(2f);
				} else {
					startY = centerY
							- DensityUtils.dpToPx(context, longTickLength- tickDelta/ 2);
					paint.setStrokeWidth(1f);
				}
				paint.setColor(0xff333333);
			}
			// Every tick ends at the same inner radius, longTickLength - tickDelta above the
			// center, so long ticks reach outward by tickDelta and short ones by half of it.
			float stopY = centerY
					- DensityUtils.dpToPx(context, longTickLength - tickDelta);
			canvas.drawLine(centerX, startY, centerX, stopY, paint);
			canvas.restore();
		}
		canvas.save();
		canvas.rotate(angle, centerX, centerY);
		indicatorDrawable.draw(canvas);
		canvas.restore();
	}
}
