// Stand-in for android.support.v7.widget.helper.ItemTouchHelper (v7 support library, not served): long-press
// drag of a RecyclerView row; the row follows the finger and swaps with its neighbour when it crosses it.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles only vertical long-press drag in this stub; unlike the library class, it has no swipe
 * support, no public startDrag and no auto-scroll when the dragged row nears the list edge.
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;
    private RecyclerView.ViewHolder selected;
    private float downY;
    private int selectedStartTop;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.addOnItemTouchListener(this);
        gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && callback.isLongPressDragEnabled()) {
                    startDrag(recyclerView.getChildViewHolder(child), e.getY());
                }
            }
        });
    }

    private void startDrag(RecyclerView.ViewHolder holder, float y) {
        int flags = callback.getMovementFlags(recyclerView, holder);
        if (holder == null || (flags >> 16 & (UP | DOWN)) == 0) {
            return;
        }
        selected = holder;
        downY = y;
        selectedStartTop = holder.itemView.getTop();
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        if (selected != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            endDrag();
            return false;
        }
        return selected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (selected == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
    }

    private void moveTo(float y) {
        View view = selected.itemView;
        int wantTop = selectedStartTop + (int) (y - downY);
        view.setTranslationY(wantTop - view.getTop());
        while (true) {
            int pos = selected.getAdapterPosition();
            int center = wantTop + view.getHeight() / 2;
            RecyclerView.ViewHolder target = null;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder h = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                int p = h.getAdapterPosition();
                View v = h.itemView;
                if ((p == pos + 1 && center > v.getTop() + v.getHeight() / 2)
                        || (p == pos - 1 && center < v.getTop() + v.getHeight() / 2)) {
                    target = h;
                }
            }
            if (target == null || !callback.onMove(recyclerView, selected, target)) {
                break;
            }
            view.setTranslationY(wantTop - view.getTop());
        }
    }

    private void endDrag() {
        RecyclerView.ViewHolder holder = selected;
        selected = null;
        // The row snaps straight back in this stub and clearView runs at once, whereas the library
        // animates the row into its slot before calling clearView.
        holder.itemView.setTranslationY(0);
        callback.onSelectedChanged(null, ACTION_STATE_IDLE);
        callback.clearView(recyclerView, holder);
    }

    /**
     * Unlike the library Callback, this stub declares no abstract onSwiped, so subclasses need not
     * implement swipe handling.
     */
    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return dragFlags << 16 | swipeFlags << 8 | (dragFlags | swipeFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
