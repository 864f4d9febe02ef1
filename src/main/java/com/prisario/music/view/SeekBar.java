/*
 * Subclasses the platform seek bar to report to its own listener type. When built from XML with
 * vertical orientation, it also draws and handles touches itself. In vertical mode onDraw places
 * the thumb from progress/max, and onTouchEvent turns the touch's y into progress, calling the
 * listener's start and stop hooks directly. The touching flag is set only around setProgress
 * inside onTouchEvent, so those progress changes reach the listener with fromUser true.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The platform seek bar, reporting to a listener that receives this class; changes made from code
 * arrive with fromUser false. With android:orientation="vertical" it stands upright, progress 0 at
 * the bottom.
 */
public class SeekBar extends android.widget.SeekBar {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private boolean vertical;
    private boolean touching;
    private OnSeekBarChangeListener listener;

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the android orientation attribute, where 1 means vertical;
        // the one-argument constructor always leaves the bar horizontal.
        vertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 0) == 1;
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress called from code reports fromUser false, so touching lifts it to
                // true for changes made by vertical touches.
                listener.onProgressChanged(SeekBar.this, progress, fromUser || touching);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    /**
     * Upright: the progress drawable fills the content box (its level follows the progress) and the
     * thumb sits on the centre line, at the bottom for 0.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (!vertical) {
            super.onDraw(canvas);
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        Drawable track = getProgressDrawable();
        if (track != null) {
            track.setBounds(left, top, right, bottom);
            track.draw(canvas);
        }
        Drawable thumb = getThumb();
        if (thumb != null) {
            int w = thumb.getIntrinsicWidth();
            int h = thumb.getIntrinsicHeight();
            // With max 0 the thumb stays at the bottom rather than dividing by zero.
            float scale = getMax() > 0 ? (float) getProgress() / getMax() : 0;
            // Progress 0 puts the thumb at the bottom: content 10..110, thumb height 20 and
            // progress 75 of 100 give y = 10 + round(80 × 0.25) = 30.
            int y = top + Math.round((bottom - top - h) * (1 - scale));
            int x = (left + right - w) / 2;
            thumb.setBounds(x, y, x + w, y + h);
            thumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!vertical) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        // A zero-height content box would divide by zero, and a cancelled gesture leaves the
        // progress unchanged.
        if (bottom > top && action != MotionEvent.ACTION_CANCEL) {
            // Distance up from the bottom edge, clamped to 0..1: content 10..110 and a touch at y
            // 35 give 0.75, so progress 75 of max 100.
            float scale = Math.max(0, Math.min(1, (bottom - event.getY()) / (bottom - top)));
            touching = true;
            setProgress(Math.round(scale * getMax()));
            touching = false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
        }
        invalidate();
        return true;
    }
}
