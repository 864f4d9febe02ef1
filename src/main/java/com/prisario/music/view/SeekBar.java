package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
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

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 0) == 1;
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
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

    // Upright: the bar is laid out and drawn as a horizontal one of swapped size, turned by -90
    // degrees, and touches are turned the same way.
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (vertical) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (vertical) {
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (vertical) {
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        }
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (vertical) {
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!vertical) {
            return super.onTouchEvent(event);
        }
        if (getHeight() == 0) {
            return false;
        }
        MotionEvent turned = MotionEvent.obtain(event);
        turned.setLocation((getHeight() - event.getY()) * getWidth() / getHeight(), event.getX() * getHeight() / getWidth());
        boolean handled = super.onTouchEvent(turned);
        turned.recycle();
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
        return handled;
    }
}
