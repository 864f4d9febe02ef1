/*
 * A custom view that keeps a play/pause button's touch, selection and progress state, and hands
 * all painting to a pluggable PlayPauseDrawer. It stores its own copies of progress and max, so a
 * drawer attached through setDrawer is brought up to date, initialized and, if already laid out,
 * sized. After that, size changes, progress updates and frames are forwarded to the drawer.
 * Pressed comes from touch events and selected from setSelected; draw receives both to choose the
 * background and the play or pause icon.
 */
package com.prisario.music.view.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PlayPauseView extends View {

    /**
     * 0 means no max has been set; setDrawer skips replaying it in that case.
     */
    private int maxProgress = 0;
    private int progress = 0;
    private PlayPauseDrawer drawer;
    private boolean pressed;
    private boolean selected;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawer != null)
            drawer.draw(canvas, pressed, selected);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is used for both dimensions
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Does nothing without a drawer; setDrawer sizes a drawer that arrives later.
        if (drawer != null) {
            drawer.setSize(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pressed is set on down and cleared on up or cancel; other actions such as move leave it
        // unchanged. A disabled view returns false and doesn't consume the gesture.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    break;
            }
            invalidate();
            // Passes the event to View so normal click handling still runs.
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Replays the stored progress values into the new drawer so a swapped drawer starts in the
     * current state. Until a caller sets a max, the drawer keeps its own.
     */
    public void setDrawer(PlayPauseView.PlayPauseDrawer drawer) {
        this.drawer = drawer;
        if (maxProgress != 0)
            setMaxProgress(maxProgress);
        setProgress(progress);
        if (this.drawer != null) {
            // init runs after the replayed setters; the drawers shown only store ints there, and
            // init builds the objects that setSize and draw need.
            this.drawer.init(getContext());
            // Width is 0 before the first layout; in that case onSizeChanged sizes the drawer
            // later.
            if (getWidth() != 0)
                this.drawer.setSize(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (drawer != null)
            drawer.setMaxProgress(maxProgress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (drawer != null)
            drawer.setProgress(progress);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Kept in its own field because onDraw passes this copy to the drawer.
        this.selected = selected;
        invalidate();
        super.setSelected(selected);
    }

    /**
     * Contract: init before setSize, and setSize before draw, since the drawers create and
     * position their drawables in those first two calls.
     */
    public interface PlayPauseDrawer {

        void init(Context context);

        void setMaxProgress(int maxProgress);

        void setProgress(int progress);

        void setSize(int width, int height);

        void draw(Canvas canvas, boolean pressed, boolean selected);
    }

}
