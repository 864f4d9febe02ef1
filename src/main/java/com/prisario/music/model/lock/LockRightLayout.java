/*
 * Lets the user drag the child with id container to the right, and notifies a listener once that
 * child has been flung or dragged past half the width and has finished sliding off. A
 * ViewDragHelper handles the touches: the layout intercepts and feeds it events, and on release it
 * settles the child either back to 0 or out to the full width. computeScroll drives the settle
 * animation and reports completion only after the animation ends.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class LockRightLayout extends FrameLayout {

    private View contentView;

    private ViewDragHelper dragHelper;

    /**
     * Time of the last ACTION_DOWN, used to estimate the release speed.
     */
    private long touchDownTime;

    /**
     * Set when a release chooses the slide-out target; cleared once the listener is told, or when
     * a new drag captures the view.
     */
    private boolean slideCompleted;

    private SlideCompleteListener slideListener;

    public LockRightLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public LockRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public LockRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public LockRightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public void computeScroll() {
        // Keeps requesting frames while settling; the listener is called once, only after the
        // settle finishes and only if it was a slide-out.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (slideCompleted && slideListener != null) {
            slideCompleted = false;
            slideListener.onSlideComplete(contentView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // Resets any stale drag on a new gesture or a cancel before asking the helper
                // whether to intercept.
                dragHelper.cancel();
                break;
            default:
                break;

        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content view is looked up after each layout, so tryCaptureView can accept that child
        // only once a layout has run.
        contentView = findViewById(R.id.container);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        }
        dragHelper.processTouchEvent(event);
        // Returns true so the layout keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnSlideCompleteListener(SlideCompleteListener slideCompleteListener) {
        this.slideListener = slideCompleteListener;
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            slideCompleted = false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child between 0 and the layout width, so it can only move to the right of
            // its rest position.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Speed is the average px per ms from touch-down to release, not the fling velocity
            // passed in. E.g. with width 1080, left 400 after 200 ms gives 2, under half the width
            // and under 4, so the child settles back; the same 400 px in 50 ms gives 8, so it
            // slides out.
            float deltaT = System.currentTimeMillis() - touchDownTime;
            float vel = deltaT > 0 ? releasedChild.getLeft() / deltaT : 0;
            if (releasedChild.getLeft() < getWidth() / 2 && vel < 4) {
                dragHelper.settleCapturedViewAt(0, 0);
            } else {
                dragHelper.settleCapturedViewAt(getWidth(), 0);
                slideCompleted = true;
            }
            // Starts the frame loop that lets computeScroll animate the settle.
            postInvalidate();
        }
    };

    public interface SlideCompleteListener {
        void onSlideComplete(View slideView);
    }

}
