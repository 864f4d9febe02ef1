/*
 * An upright slider drawn as a grey track above the thumb and a blue one below it. Touches map the
 * finger's height to a progress between 0 and 3000 and report it to the listener as a fraction.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upright bar from 0 at the bottom to 3000 at the top, dragged by its round thumb; it starts in
 * the middle.
 */
public class ColorProgressBar extends View {

    public interface OnProgressChangedListener {
        void onBarProgressChanged(ColorProgressBar bar, boolean isTouch, float percent);
    }

    private static final float MAX = 3000;
    /**
     * Starts at 1500, the middle.
     */
    private float progress = MAX / 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener listener;

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Half the inner width, so the thumb spans the bar's width.
     */
    private float getThumbRadius() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    /**
     * The thumb's centre: half the inner width below the top at the maximum, as far above the bottom
     * at 0.
     */
    public float getThumbCenterY() {
        float radius = getThumbRadius();
        float top = getPaddingTop() + radius;
        float bottom = getHeight() - getPaddingBottom() - radius;
        // Example: width 20, height 200, no padding: the radius is 10, top is 10 and bottom is
        // 190. A progress of 1500 gives 190 - 180 * 0.5 = 100.
        return bottom - (bottom - top) * progress / MAX;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getThumbCenterY();
        paint.setStrokeWidth(getThumbRadius() / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, getPaddingTop(), x, y, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        canvas.drawLine(x, y, x, getHeight() - getPaddingBottom(), paint);
        canvas.drawCircle(x, y, getThumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignored while disabled or before layout gives the view a height.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        float radius = getThumbRadius();
        float top = getPaddingTop() + radius;
        float bottom = getHeight() - getPaddingBottom() - radius;
        // Clamped to the thumb's travel, so a drag past either end stays at 0 or 3000.
        float y = Math.max(top, Math.min(bottom, event.getY()));
        // In the 200-pixel example, y = 55 gives (190 - 55) / 180 * 3000 = 2250. A view too short
        // for the thumb reads 0.
        progress = bottom > top ? (bottom - y) / (bottom - top) * MAX : 0;
        invalidate();
        if (listener != null) {
            // isTouch is always true here, and the percent runs from 0 to 1.
            listener.onBarProgressChanged(this, true, progress / MAX);
        }
        return true;
    }
}
