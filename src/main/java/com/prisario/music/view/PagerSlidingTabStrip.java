/*
 * Builds one TextView tab per pager page inside a horizontal LinearLayout and keeps the strip in
 * step with the pager. setViewPager must come first: it registers this view as the pager's page
 * listener, fills the tabs and styles them. Scroll callbacks store the page position and
 * fractional offset. onDraw reads them to slide the indicator between two tabs, and scrollToChild
 * uses them to keep the moving tab centred. Selection callbacks restyle the tabs so that only the
 * current one shows as selected, and every pager event is then passed on to the optional delegate.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.library.StateDrawables;

/**
 * A row of the pager's page titles with an indicator under the current one; a tap selects that
 * page. The pager's page listener is this strip, which hands every event on to the listener set
 * with {@link #setOnPageChangeListener}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * Holds the tabs in pager order, so a child's index equals its page position.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * The page left of the scroll point, shared by onPageScrolled, onPageSelected, onDraw and
	 * updateTabStyles.
	 */
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition toward the next page; 0 when the pager
	 * is settled.
	 */
	private float currentOffset;
	private int selectedColor = 0xff000000;
	private int normalColor = 0xff888888;
	private int pressColor = 0x22000000;
	private final int indicatorHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Scroll views skip onDraw unless this is cleared, and the indicator is painted in onDraw.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// dp truncates, so at density 1.5 this is 4 px (4.5 cut down).
		indicatorHeight = dp(3);
		tabPadding = dp(16);
		indicatorPaint.setColor(selectedColor);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegate = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager; other code gets the events through
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		currentPosition = pager.getCurrentItem();
		tabsContainer.removeAllViews();
		// Needs the pager to already have an adapter; each tab's text is that adapter's page
		// title.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager then reports onPageSelected, which restyles the tabs.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	public void setTabPressColor(int color) {
		this.pressColor = color;
		updateTabStyles();
	}

	public void setTextColors(int selected, int normal) {
		this.selectedColor = selected;
		this.normalColor = normal;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	private void updateTabStyles() {
		// The empty state set matches every state, so it must stay last or the selected colour
		// would never apply.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} }, new int[] { selectedColor, normalColor });
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(colors);
			tab.setSelected(i == currentPosition);
			tab.setBackgroundDrawable(StateDrawables.solidStateDrawable(0, pressColor));
		}
		invalidate();
	}

	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab, shifted by offset times its own width: left 200, width 100, offset
			// 0.5 and strip width 400 give 200 + 50 - 150 = 100.
			scrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Between pages both edges move linearly toward the next tab: edges 0..100 and next tab
		// 100..250 at offset 0.4 give 40..160.
		if (currentOffset > 0f && next != null) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		int height = getHeight();
		// Painted along the bottom edge, indicatorHeight px tall.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentOffset = positionOffset;
		scrollToChild(position, positionOffset);
		invalidate();
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		currentOffset = 0f;
		updateTabStyles();
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Once the pager settles, snap to its current page with no offset so the strip rests
			// centred on the final tab.
			scrollToChild(pager.getCurrentItem(), 0);
		}
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}
}
