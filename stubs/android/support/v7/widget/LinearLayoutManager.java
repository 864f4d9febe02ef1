// Stand-in for android.support.v7.widget.LinearLayoutManager (v7 support library, not served): the vertical
// list layout of the RecyclerView stand-in, with the position queries and jumps its callers use.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * Orientation and reverseLayout are ignored; rows are always vertical, top-down.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    /** The stand-in draws no scrollbar; the setting is accepted. */
    public void setSmoothScrollbarEnabled(boolean enabled) {
    }

    public int findFirstVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    /** Shows the row at position with its top offset pixels below the list's top padding. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToPositionWithOffset(position, offset);
        }
    }
}
