/*
 * Draws a vertical strip of 27 slots, "#" then A to Z, where letters absent from the data show as
 * "·", and highlights the current letter. When the slots fit, the spare height is spread between
 * them; when they do not, the strip is shifted by offsetY to keep the current letter in view.
 * Touch selects a letter and reports it with changedByTouch true, dragging past an edge scrolls
 * the strip one slot every 200 ms, and setCurrentLetter reports with false.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.widget.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerIndexBar extends View {

	/**
	 * Empty until setIndexStrings fills it with 27 slots; recalculateLayout does nothing while it
	 * is empty.
	 */
	private final List<String> letters = new ArrayList<String>(27);

	public interface OnLetterChangedListener {
		public void onLetterChanged(String letter, boolean changedByTouch);
	}

	private Paint textPaint;
	private String currentLetter;
	private OnLetterChangedListener letterChangedListener;
	private Drawable selectDrawable;
	private Scroller scroller;
	/**
	 * Vertical shift of the strip: 0 at the top and negative when scrolled; setTranslateY keeps it
	 * at or above getHeight() - contentHeight.
	 */
	private float offsetY;
	/**
	 * Height of one slot: text size plus 4 dp, or 0 before the first layout.
	 */
	private float itemHeight;
	private float contentHeight;
	/**
	 * Space between slots; 0 when the slots overflow the view.
	 */
	private float letterGap;
	private int selectedColor;
	private int normalColor;
	/**
	 * Moves the strip down one slot toward offset 0 and reposts itself until it gets there or the
	 * strip fits the view.
	 */
	private Runnable autoScrollUp = new Runnable() {

		@Override
		public void run() {
			if (contentHeight <= getHeight() || offsetY >= 0)
				return;
			scrollToOffset(Math.min(offsetY + itemHeight, 0), true);
			postDelayed(this, 200);
		}
	};
	/**
	 * Moves the strip up one slot toward its lowest offset and reposts itself; with height 800 and
	 * content 1080 that floor is -280.
	 */
	private Runnable autoScrollDown = new Runnable() {

		@Override
		public void run() {
			if (contentHeight <= getHeight() || offsetY <= getHeight() - contentHeight)
				return;
			scrollToOffset(Math.max(offsetY - itemHeight, getHeight() - contentHeight), true);
			postDelayed(this, 200);
		}
	};

	public RecyclerIndexBar(Context context) {
		super(context);
		init();
	}

	public RecyclerIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(getContext());
		selectedColor = Color.WHITE;
		normalColor = Color.BLACK;
	}

	/**
	 * Finds the slot whose span contains the touch in strip coordinates. With itemHeight 40 and
	 * gap 10, slots span 0-40, 50-90 and 100-140, so y=60 picks slot 1, and a touch in a gap such
	 * as y=95 selects nothing.
	 */
	private void selectLetterAt(float y) {
		y -= offsetY;
		// itemHeight 在循环中表示当前字母的底部坐标
		float itemHeight = this.itemHeight;
		float currentHeight = 0;
		int i = 0;
		for (int size = letters.size(); i < size; i++) {
			if (currentHeight <= y && y <= itemHeight) {
				break;
			}
			currentHeight = itemHeight + letterGap;
			itemHeight = this.itemHeight + currentHeight;
		}
		if (i < letters.size()) {
			String letter = letters.get(i);
			// Placeholder slots and the letter already current report nothing.
			if (!letter.equals(currentLetter) && !"·".equals(letter)) {
				currentLetter = letter;
				invalidate();
				notifyLetterChanged(true);
			}
		}
	}

	/**
	 * Every shown call passes immediately=true, which clamps through setTranslateY; the other
	 * branch feeds the Scroller that computeScroll reads.
	 */
	private void scrollToOffset(float offsetY, boolean immediately) {
		if (immediately) {
			setTranslateY(offsetY);
		} else {
			scroller.startScroll(0, (int) this.offsetY, 0, (int) offsetY);
		}
		invalidate();
	}

	private void notifyLetterChanged(boolean changedByTouch) {
		if (letterChangedListener != null) {
			letterChangedListener.onLetterChanged(currentLetter, changedByTouch);
		}
	}

	/**
	 * Skips zero sizes and an empty strip, keeping the old values.
	 */
	private void recalculateLayout(int w, int h) {
		if (w == 0 || h == 0 || letters.isEmpty()) {
			return;
		}
		// 设置文字的间距为4dp
		itemHeight = textPaint.getTextSize() + DensityUtils.dpToPx(getContext(), 4F);
		contentHeight = itemHeight * 27;
		if (contentHeight > h) {
			// 屏幕放不下不能放100%
			letterGap = 0;
			int index = 0;
			if (currentLetter != null) {
				index = letters.indexOf(currentLetter);
				if (index < 0) {
					index = 0;
				}
			}
			// 如果不能放下,将当前的字母移动到屏幕的顶部或底部,这就需要偫算这个字母在当前位置的坐标
			float letterYPosition = index * itemHeight + index * letterGap;
			if (offsetY + letterYPosition < 0) {
				// 这个letter在屏幕的前头
				scrollToOffset(-letterYPosition, true);
			} else if (offsetY + letterYPosition + itemHeight > getHeight()) {
				// 这个letter在屏幕后头
				scrollToOffset(getHeight() - letterYPosition - itemHeight, true);
			} else {
				setTranslateY(offsetY);
			}
		} else {
			// 27 slots leave 26 gaps: height 1200 with itemHeight 40 gives content 1080 and a gap
			// of 120/26, about 4.6.
			letterGap = (h - contentHeight) / 26;
			contentHeight = h;
			offsetY = 0;
		}
		invalidate();
	}

	/**
	 * Limits only the lower bound, so the last slot's bottom cannot rise above the view's bottom.
	 */
	private void setTranslateY(float value) {
		offsetY = Math.max(value, getHeight() - contentHeight);
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		setTranslateY(scroller.getCurrY());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, offsetY);
		// y is the center of the current slot, starting half a slot down.
		float y = itemHeight / 2;
		float centerX = getWidth() / 2F;
		for (int i = 0; i < letters.size(); i++) {
			if (letters.get(i).equals(currentLetter)) {
				// 选中的文本绘制背景
				if (selectDrawable != null) {
					selectDrawable.setBounds(0, (int) (y - itemHeight / 2), getWidth(), (int) (y + itemHeight / 2));
					selectDrawable.draw(canvas);
				}
				// 选中文本颜色
				textPaint.setColor(selectedColor);
			} else {
				// 设置默认文本颜色
				textPaint.setColor(normalColor);
			}
			canvas.drawText(letters.get(i), centerX, DensityUtils.getCenteredBaseline(textPaint, y), textPaint);
			y += itemHeight + letterGap;
		}
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		recalculateLayout(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event cancels pending auto-scroll, so lifting the finger or moving back inside
		// stops it.
		removeCallbacks(autoScrollDown);
		removeCallbacks(autoScrollUp);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selectLetterAt(event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getY() > getHeight()) {
				// Each repost of the runnable continues the scroll every 200 ms until the next
				// touch event cancels it.
				postDelayed(autoScrollDown, 200);
			} else if (event.getY() < 0) {
				postDelayed(autoScrollUp, 200);
			} else {
				selectLetterAt(event.getY());
			}
		}
		// Consumes every event so the bar receives the whole gesture.
		return true;
	}

	/**
	 * A null letter always re-lays out. The listener is notified even when the letter is
	 * unchanged.
	 */
	public void setCurrentLetter(String currentLetter) {
		if (currentLetter == null || !currentLetter.equals(this.currentLetter)) {
			this.currentLetter = currentLetter;
			recalculateLayout(getWidth(), getHeight());
		}
		notifyLetterChanged(false);
	}

	/**
	 * Maps any letter list onto the fixed slots. For ["B", "#"], slot 0 is "#", slot 1 "·" and
	 * slot 2 "B", and the current letter becomes the first present slot, "#".
	 */
	public void setIndexStrings(List<String> indexStrings) {
		currentLetter = null;
		letters.clear();
		for (int i = 0; i < 27; i++) {
			String s = i == 0 ? "#" : String.valueOf((char) ('A' + i - 1));
			if (!indexStrings.contains(s)) {
				// 没有此字母开头的项
				s = "·";
			} else {
				if (currentLetter == null) {
					currentLetter = s;
				}
			}
			letters.add(s);
		}
		recalculateLayout(getWidth(), getHeight());
		postInvalidate();
	}

	public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
		letterChangedListener = onLetterChangedListener;
	}

	public void setTextSelectDrawable(int resId) {
		setTextSelectDrawable(getResources().getDrawable(resId));
	}

	public void setTextSelectDrawable(Drawable drawable) {
		selectDrawable = drawable;
		invalidate();
	}

	/**
	 * Converts sp to pixels and re-lays out, since the slot height comes from the text size.
	 */
	public void setTextSize(int sp) {
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), sp));
		recalculateLayout(getWidth(), getHeight());
	}

	public void setColors(int selectedColor, int normalColor) {
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		invalidate();
	}

}
