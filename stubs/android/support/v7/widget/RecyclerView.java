// Stand-in for android.support.v7.widget.RecyclerView (v7 support library, not served): a vertical list that
// creates, binds, recycles, lays out and scrolls its rows through its Adapter and LayoutManager.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    private final IdentityHashMap<View, ViewHolder> holders = new IdentityHashMap<>();
    private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
    private final HashMap<Integer, ViewHolder> scrap = new HashMap<>();
    private final Rect tmpRect = new Rect();

    /** Adapter position of the first row shown and the offset of its top from the top padding (<= 0). */
    int firstPosition;
    int firstOffset;
    private boolean notifyScrollAfterLayout;

    private int scrollState = SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFling, maxFling;
    private float lastY, downY;
    private int lastFlingY;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            for (ViewHolder h : holders.values()) {
                h.bound = false;
            }
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            for (ViewHolder h : holders.values()) {
                if (h.position >= positionStart && h.position < positionStart + itemCount) {
                    h.bound = false;
                }
            }
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            recycleScrap();
            for (ViewHolder h : holders.values()) {
                int p = h.position;
                if (p == fromPosition) {
                    h.position = toPosition;
                } else if (fromPosition < toPosition && p > fromPosition && p <= toPosition) {
                    h.position = p - 1;
                } else if (fromPosition > toPosition && p >= toPosition && p < fromPosition) {
                    h.position = p + 1;
                }
            }
            if (getWidth() > 0) {
                layoutRows();
                invalidate();
            } else {
                requestLayout();
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        // A manager already used by another RecyclerView is accepted here, and that list keeps its
        // own reference to it. The library throws IllegalArgumentException instead.
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        removeAllViews();
        holders.clear();
        pool.clear();
        scrap.clear();
        firstPosition = 0;
        firstOffset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The flag is ignored in this stub. The library keeps it and uses it to avoid a full
     * requestLayout on item-range updates while attached.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The animator is dropped, so rows change in place with no animation. The library animates
     * adds, removes, moves and changes through its ItemAnimator, with a default one unless this is
     * set to null.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * A view that has no holder in the map gives null here. For a view under another parent, the
     * library throws IllegalArgumentException instead.
     */
    public ViewHolder getChildViewHolder(View child) {
        return holders.get(child);
    }

    /**
     * Only translationY is applied to the hit test here. The library also shifts the left and
     * right edges by translationX.
     */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float top = c.getTop() + c.getTranslationY();
            if (x >= c.getLeft() && x < c.getRight() && y >= top && y < top + c.getHeight()) {
                return c;
            }
        }
        return null;
    }

    void scrollToPositionWithOffset(int position, int offset) {
        firstPosition = Math.max(0, position);
        firstOffset = offset;
        scroller.forceFinished(true);
        notifyScrollAfterLayout = true;
        requestLayout();
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int total = getPaddingTop() + getPaddingBottom();
            int count = itemCount();
            int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 0 : w;
            for (int i = 0; i < count && (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || total < h); i++) {
                ViewHolder holder = rowAt(i, width);
                scrap.put(i, holder);
                total += holder.rowHeight;
            }
            h = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? total : Math.min(total, h);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
        if (notifyScrollAfterLayout) {
            notifyScrollAfterLayout = false;
            dispatchScrolled(0, 0);
        }
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the rows out from the anchor (firstPosition, firstOffset) down to the bottom edge. */
    void layoutRows() {
        int count = itemCount();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = holders.get(getChildAt(i));
            if (h != null) {
                h.attached = false;
            }
            if (h != null && !scrap.containsKey(h.position)) {
                scrap.put(h.position, h);
            } else if (h != null) {
                recycle(h);
            }
        }
        removeAllViewsInLayout();
        if (count == 0) {
            firstPosition = 0;
            firstOffset = 0;
        }
        if (count == 0 || layoutManager == null || getWidth() == 0) {
            recycleScrap();
            return;
        }
        if (firstPosition >= count) {
            firstPosition = count - 1;
            firstOffset = 0;
        }
        normalizeAnchor(count);
        int limit = getHeight() - getPaddingBottom();
        int bottom = fillFrom(count, limit);
        if (bottom < limit && (firstPosition > 0 || firstOffset < 0)) {
            // The end of the list is shown above the bottom edge: pull the rows down to close the gap.
            removeAllViewsInLayout();
            for (ViewHolder h : new ArrayList<>(holders.values())) {
                if (h.attached) {
                    h.attached = false;
                    scrap.put(h.position, h);
                }
            }
            firstOffset += limit - bottom;
            normalizeAnchor(count);
            fillFrom(count, limit);
        }
        recycleScrap();
    }

    private int fillFrom(int count, int limit) {
        int top = getPaddingTop() + firstOffset;
        int width = getWidth();
        for (int pos = firstPosition; pos < count && top < limit; pos++) {
            ViewHolder h = rowAt(pos, width);
            View v = h.itemView;
            LayoutParams lp = v.getLayoutParams();
            addViewInLayout(v, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
            h.attached = true;
            int left = getPaddingLeft() + h.decor.left;
            v.layout(left, top + h.decor.top, left + v.getMeasuredWidth(), top + h.decor.top + v.getMeasuredHeight());
            top += h.rowHeight;
        }
        return top;
    }

    /** Moves the anchor so that its row overlaps the top edge, measuring rows above or below as needed. */
    private void normalizeAnchor(int count) {
        int width = getWidth();
        while (firstOffset > 0 && firstPosition > 0) {
            firstPosition--;
            ViewHolder h = rowAt(firstPosition, width);
            scrap.put(firstPosition, h);
            firstOffset -= h.rowHeight;
        }
        if (firstPosition == 0 && firstOffset > 0) {
            firstOffset = 0;
        }
        while (firstPosition < count - 1) {
            ViewHolder h = rowAt(firstPosition, width);
            scrap.put(firstPosition, h);
            if (firstOffset + h.rowHeight > 0) {
                break;
            }
            firstOffset += h.rowHeight;
            firstPosition++;
        }
    }

    /** Returns a bound and measured holder for the position, reusing the scrapped one when it fits. */
    private ViewHolder rowAt(int pos, int width) {
        int type = adapter.getItemViewType(pos);
        ViewHolder h = scrap.remove(pos);
        if (h != null && h.itemViewType != type) {
            recycle(h);
            h = null;
        }
        if (h == null) {
            ArrayList<ViewHolder> list = pool.get(type);
            if (list != null && !list.isEmpty()) {
                h = list.remove(list.size() - 1);
            } else {
                h = adapter.onCreateViewHolder(this, type);
                h.itemViewType = type;
                holders.put(h.itemView, h);
            }
            h.bound = false;
        }
        if (!h.bound || h.position != pos) {
            h.position = pos;
            adapter.onBindViewHolder(h, pos);
            h.bound = true;
        }
        h.decor.setEmpty();
        for (ItemDecoration d : decorations) {
            tmpRect.setEmpty();
            d.getItemOffsets(tmpRect, pos, this);
            h.decor.left += tmpRect.left;
            h.decor.top += tmpRect.top;
            h.decor.right += tmpRect.right;
            h.decor.bottom += tmpRect.bottom;
        }
        View v = h.itemView;
        LayoutParams lp = v.getLayoutParams();
        int avail = Math.max(0, width - getPaddingLeft() - getPaddingRight() - h.decor.left - h.decor.right);
        int ws = lp != null && lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(avail, width == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int hs;
        if (lp != null && lp.height >= 0) {
            hs = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp != null && lp.height == LayoutParams.MATCH_PARENT && getHeight() > 0) {
            hs = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        } else {
            hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(ws, hs);
        h.rowHeight = v.getMeasuredHeight() + h.decor.top + h.decor.bottom;
        return h;
    }

    private void recycle(ViewHolder h) {
        h.attached = false;
        h.itemView.setTranslationY(0);
        ArrayList<ViewHolder> list = pool.get(h.itemViewType);
        if (list == null) {
            list = new ArrayList<>();
            pool.put(h.itemViewType, list);
        }
        if (!list.contains(h)) {
            list.add(h);
        }
    }

    private void recycleScrap() {
        for (ViewHolder h : scrap.values()) {
            recycle(h);
        }
        scrap.clear();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) {
            d.onDraw(c, this);
        }
    }

    /**
     * The library asks the LayoutManager for default params, and LinearLayoutManager gives
     * RecyclerView.LayoutParams of wrap_content by wrap_content. This stub also never applies
     * margins when it places rows.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    // ---------------------------------------------------------------- scrolling

    /** Scrolls the content by dy pixels (positive: towards the end) and returns how far it went. */
    int scrollVerticallyBy(int dy) {
        int count = itemCount();
        if (dy == 0 || count == 0 || getChildCount() == 0) {
            return 0;
        }
        if (dy > 0) {
            int max = maxScrollDown(count);
            dy = Math.min(dy, max);
        } else {
            int max = maxScrollUp();
            dy = Math.max(dy, -max);
        }
        if (dy == 0) {
            return 0;
        }
        firstOffset -= dy;
        layoutRows();
        invalidate();
        dispatchScrolled(0, dy);
        return dy;
    }

    private int maxScrollUp() {
        int up = getPaddingTop() - getChildAt(0).getTop() + holders.get(getChildAt(0)).decor.top;
        int width = getWidth();
        for (int p = firstPosition - 1; p >= 0 && up < getHeight() * 2; p--) {
            ViewHolder h = rowAt(p, width);
            scrap.put(p, h);
            up += h.rowHeight;
        }
        return Math.max(0, up);
    }

    private int maxScrollDown(int count) {
        View last = getChildAt(getChildCount() - 1);
        ViewHolder lh = holders.get(last);
        int down = last.getBottom() + lh.decor.bottom - (getHeight() - getPaddingBottom());
        int width = getWidth();
        for (int p = lh.position + 1; p < count && down < getHeight() * 2; p++) {
            ViewHolder h = rowAt(p, width);
            scrap.put(p, h);
            down += h.rowHeight;
        }
        return Math.max(0, down);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int n = getChildCount();
        if (n == 0) {
            return false;
        }
        if (direction < 0) {
            View first = getChildAt(0);
            return firstPosition > 0 || first.getTop() - holders.get(first).decor.top < getPaddingTop();
        }
        View last = getChildAt(n - 1);
        ViewHolder lh = holders.get(last);
        return lh.position < itemCount() - 1 || last.getBottom() + lh.decor.bottom > getHeight() - getPaddingBottom();
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                l.onScrollStateChanged(this, state);
            }
        }
    }

    /** Hands the gesture to the first item touch listener that claims it. */
    private boolean findTouchListener(MotionEvent e) {
        for (OnItemTouchListener l : touchListeners) {
            if (l.onInterceptTouchEvent(this, e)) {
                activeTouchListener = l;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (activeTouchListener == null && findTouchListener(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                trackVelocity(e, true);
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e, false);
                if (Math.abs(e.getY() - downY) > touchSlop && (canScrollVertically(1) || canScrollVertically(-1))) {
                    lastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            int a = e.getActionMasked();
            if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        if (findTouchListener(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                trackVelocity(e, true);
                break;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(e, false);
                float y = e.getY();
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(y - downY) > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollVerticallyBy((int) (lastY - y));
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                trackVelocity(e, false);
                float vy = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    vy = velocityTracker.getYVelocity();
                }
                releaseVelocity();
                if (scrollState == SCROLL_STATE_DRAGGING && Math.abs(vy) > minFling) {
                    lastFlingY = 0;
                    scroller.fling(0, 0, 0, (int) -vy, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    setScrollState(SCROLL_STATE_SETTLING);
                    postInvalidateOnAnimation();
                } else {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scrollState == SCROLL_STATE_SETTLING) {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int want = y - lastFlingY;
                lastFlingY = y;
                if (scrollVerticallyBy(want) != want) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    postInvalidateOnAnimation();
                }
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }

    private void trackVelocity(MotionEvent e, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ---------------------------------------------------------------- nested types

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * Ignored here. The library records the flag for hasStableIds and throws
         * IllegalStateException if it is changed while observers are registered.
         */
        public void setHasStableIds(boolean hasStableIds) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        /**
         * Both range callbacks fall back to onChanged here, while the library's default
         * onItemRangeChanged and onItemRangeMoved do nothing. Subclasses that override only
         * onChanged therefore hear every range change in this stub.
         */
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        boolean bound;
        boolean attached;
        int rowHeight;
        final Rect decor = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Returns the stored position even after notifyDataSetChanged has unbound every holder.
         * The library returns NO_POSITION for such a holder until the next layout.
         */
        public final int getAdapterPosition() {
            return position;
        }

    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public int getPosition(View view) {
            ViewHolder h = recyclerView == null ? null : recyclerView.getChildViewHolder(view);
            return h == null ? NO_POSITION : h.position;
        }
    }

    /** Adds offsets around rows and draws under them (the deprecated position-based forms). */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * The library's interface also declares onRequestDisallowInterceptTouchEvent, which this stub
     * neither declares nor calls.
     */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
