// Stand-in for the support library's ViewDragHelper (not in support-v4 r7): drags a child of a
// ViewGroup sideways with the finger and settles it at a target with a Scroller.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ViewDragHelper {

    public static abstract class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    private final Scroller scroller;
    private final int touchSlop;
    private View capturedView;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastX;
    private int pointerId;
    private boolean dragging;
    private boolean settling;

    private ViewDragHelper(ViewGroup parent, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        scroller = new Scroller(parent.getContext());
        touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent, cb);
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private boolean tryCapture(float x, float y) {
        View child = findTopChildUnder((int) x, (int) y);
        if (child != null && callback.tryCaptureView(child, pointerId)) {
            scroller.abortAnimation();
            settling = false;
            capturedView = child;
            dragging = true;
            callback.onViewCaptured(child, pointerId);
        }
        return dragging;
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void dragBy(int dx) {
        int left = capturedView.getLeft();
        int clamped = callback.clampViewPositionHorizontal(capturedView, left + dx, dx);
        capturedView.offsetLeftAndRight(clamped - left);
    }

    private void release(boolean withVelocity) {
        float xvel = 0, yvel = 0;
        if (withVelocity && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
        }
        dragging = false;
        callback.onViewReleased(capturedView, xvel, yvel);
    }

    /**
     * Takes the gesture once it moves sideways past the touch slop over a capturable child.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                pointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    if (tryCapture(downX, downY)) {
                        lastX = ev.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return dragging;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                pointerId = ev.getPointerId(0);
                tryCapture(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryCapture(downX, downY);
                }
                if (dragging) {
                    dragBy((int) (ev.getX() - lastX));
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release(true);
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(false);
                }
                cancel();
                break;
        }
    }

    public void cancel() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Animates the captured child to the given position; continueSettling moves it along.
     */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        // This stub accepts the call at any time. The library's ViewDragHelper throws
        // IllegalStateException unless the call is made from within Callback.onViewReleased.
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            settling = false;
            return false;
        }
        // The duration is fixed at 256 ms here. The library works it out from the distance and the
        // release velocity.
        scroller.startScroll(startLeft, startTop, dx, dy, 256);
        settling = true;
        return true;
    }

    /**
     * deferCallbacks is ignored in this stub, and no drag-state callback is made. The library uses
     * the flag to decide whether the switch to the idle state is posted or done at once.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (!settling) {
            return false;
        }
        boolean more = scroller.computeScrollOffset();
        capturedView.offsetLeftAndRight(scroller.getCurrX() - capturedView.getLeft());
        capturedView.offsetTopAndBottom(scroller.getCurrY() - capturedView.getTop());
        if (!more) {
            settling = false;
        }
        return more;
    }
}
