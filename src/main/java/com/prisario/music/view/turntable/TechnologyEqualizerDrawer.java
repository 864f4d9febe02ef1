/*
 * Draws a knob ringed by small progress points, one every 10 degrees from -120 to 120, 25 in all,
 * each shown lit once the angle reaches it. setSize sizes a ring from the view and places a single
 * point rectangle at the ring's top centre. draw reaches the other positions by rotating the
 * canvas about the view centre. loadResources must run first, because it creates ringRect, stores
 * the context for dpToPx and loads the drawables and dimensions that setSize uses.
 */
package com.prisario.music.view.turntable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.widget.library.DensityUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class TechnologyEqualizerDrawer implements TurnTableView.TurnTableDrawer {
	float centerX, centerY;
	private int angle = -120;
	private int spacing = 14;
	private Drawable thumbDrawable;
	private Drawable thumbPressDrawable;
	private Drawable indicatorDrawable;
	private Drawable progressPointDrawable;
	private Drawable progressPointLightDrawable;
    private Context context;
    private RectF ringRect;
    private int ringInsetDp = 120;
    private int pointWidthDp = 5;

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

		indicatorDrawable.setBounds(thumbDrawable.copyBounds());

        // The ring is the shorter side minus half the inset, centred in the view; only its top
        // edge and horizontal centre are used, to place the point.
        int ringInset = DensityUtils.dpToPx(context, ringInsetDp);
        float wh = Math.min(w, h) - ringInset / 2;
        ringRect.set(0, 0, wh, wh);
        ringRect.offsetTo((w  - wh) / 2f, (h - wh) / 2f);

        // The point is pointWidthDp wide and two dp units taller, and it is centred on the ring's
        // top edge so that half of it lies above the ring.
        Rect pointRect = new Rect(0, 0, DensityUtils.dpToPx(context, pointWidthDp), DensityUtils.dpToPx(context, pointWidthDp + 2));
        pointRect.offsetTo((int) (ringRect.centerX() - pointRect.width() / 2), (int) (ringRect.top - pointRect.height() / 2));
        progressPointDrawable.setBounds(pointRect);
        progressPointLightDrawable.setBounds(progressPointDrawable.copyBounds());
	}

	@Override
	public void loadResources(Context context) {
        this.context = context;
        ringRect = new RectF();

		spacing = context.getResources().getDimensionPixelSize(
				R.dimen.equalizer_thumb_spacing);
		thumbDrawable = context.getResources().getDrawable(
				R.drawable.technology_equalizer_circle_thumb);
		thumbPressDrawable = context.getResources().getDrawable(
				R.drawable.technology_equalizer_circle_thumb_press);
		indicatorDrawable = context.getResources().getDrawable(
				R.drawable.technology_equalizer_indicator);

		progressPointDrawable = context.getResources().getDrawable(
                R.drawable.technology_progress_point);

        progressPointLightDrawable = context.getResources().getDrawable(
                R.drawable.technology_progress_point_light);

        // Both values come from pixel dimensions and are passed through dpToPx again in setSize.
        ringInsetDp = (int) this.context.getResources().getDimension(R.dimen.auto);
        pointWidthDp = (int) this.context.getResources().getDimension(R.dimen.dark);
	}

	@Override
	public void draw(Canvas canvas, boolean down) {
		(down ? thumbPressDrawable : thumbDrawable).draw(canvas);
        for (int i = -120; i <= 120; i += 10) {
            canvas.save();
            canvas.rotate(i, centerX, centerY);
            Drawable drawable;
            // At the rest angle of -120 no point is lit; otherwise every point from -120 up to the
            // angle is lit, so angle 45 lights the 17 points from -120 to 40.
            if (angle != -120 && i <= angle) {
                drawable = progressPointLightDrawable;
            } else {
                drawable = progressPointDrawable;
            }
            drawable.draw(canvas);
            canvas.restore();
        }

		canvas.save();
		canvas.rotate(angle, centerX, centerY);
		indicatorDrawable.draw(canvas);
		canvas.restore();
	}
}
