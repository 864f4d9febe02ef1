/*
 * Draws a knob whose progress is shown by an arc rather than dots: a thumb, a background arc from
 * -120 to 120 with a second arc over it sweeping up to the current angle, and a rotated indicator
 * on top. loadResources keeps the context because setSize converts the arc inset with dpToPx. It
 * also creates the arc rectangle and paint and then loads the drawables, so setSize must follow
 * it.
 */
package com.prisario.music.view.turntable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class LiteratureEqualizerDrawer implements TurnTableView.TurnTableDrawer {
	float centerX, centerY;
	private int angle = -120;
	private int spacing = 14;
	private Drawable thumbDrawable;
	private Drawable thumbPressDrawable;
	private Drawable indicatorDrawable;
	private RectF arcRect;
	private Paint arcPaint;
	private int inactiveColor;
	private int activeColor;
	private Context context;
	private int strokeWidthDp = 2;
	private int arcInset = 30;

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

		indicatorDrawable.setBounds(0, 0, thumbSize, thumbSize);
		indicatorDrawable.getBounds().offset((w - thumbSize) / 2,
				(h - thumbSize) / 2);

		// The arc is inset from the thumb by arcSizeInset in total, half on each side, so it stays
		// centred: a thumb with its left edge at 34 and an inset of 40 puts the arc's left edge at
		// 54, with a width 40 less.
		int arcSizeInset = DensityUtils.dpToPx(context, arcInset);
		arcRect.set(0, 0, thumbSize - arcSizeInset, thumbSize - arcSizeInset);
		arcRect.offsetTo((w - thumbSize + arcSizeInset) / 2, (h - thumbSize + arcSizeInset) / 2);
	}

	@Override
	public void loadResources(Context context) {
		this.context = context;
		spacing = context.getResources().getDimensionPixelSize(
				R.dimen.equalizer_thumb_spacing);

		arcRect = new RectF();
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(DensityUtils.dpToPx(this.context, strokeWidthDp));
		// arcInset is replaced here by a pixel dimension, which setSize then passes through
		// dpToPx.
		arcInset = (int) this.context.getResources().getDimension(R.dimen.wide);

		initDrawables();
	}

    private void initDrawables() {
        inactiveColor = 0xff578484;
        activeColor = 0xffeec22d;
        thumbDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.literature_equalizer_circle_thumb);
        thumbPressDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.literature_equalizer_circle_thumb_press);
        indicatorDrawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.literature_equalizer_indicator);
    }

	@Override
	public void draw(Canvas canvas, boolean down) {
		(down ? thumbPressDrawable : thumbDrawable).draw(canvas);
		arcPaint.setColor(inactiveColor);

		// drawArc measures clockwise from 3 o'clock, so -210 is 12 o'clock turned back by 120
		// degrees, the knob's -120 position, and a 240-degree sweep ends at its +120. The active
		// sweep of 120 + angle is 0 at -120 and 120 at angle 0, reaching 12 o'clock; outside
		// -120..120 neither arc is drawn.
		if (-120 <= angle && angle <= 120) {
			canvas.drawArc(arcRect, -210, 240, false, arcPaint);
			arcPaint.setColor(activeColor);
			canvas.drawArc(arcRect, -210, 120 + angle, false, arcPaint);
		}

		canvas.save();
		canvas.rotate(angle, centerX, centerY);
		indicatorDrawable.draw(canvas);
		canvas.restore();
	}
}
