/*
 * Holds DividerBuilder, whose build turns its colour and pixel height into a RecyclerView
 * decoration that reserves and paints space below rows.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Builders of list decorations.
 */
public class RecycleViewHelper {

	/**
	 * A line of the given colour and height (px) under every row but the last.
	 */
	public static class DividerBuilder {
		private int color;
		/**
		 * Default height is 1 px; colour defaults to 0, which is fully transparent.
		 */
		private int height = 1;

		public DividerBuilder(Context context) {
		}

		public DividerBuilder setColor(int color) {
			this.color = color;
			return this;
		}

		public DividerBuilder setHeight(int height) {
			this.height = height;
			return this;
		}

		public RecyclerView.ItemDecoration build() {
			final Paint paint = new Paint();
			paint.setColor(color);
			// Values are copied at build time, so later setter calls do not change a decoration
			// already built.
			final int size = height;
			return new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
					int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
					// Space goes below every row but the last: with 3 items, positions 0 and 1 get
					// size px.
					outRect.set(0, 0, 0, itemPosition < count - 1 ? size : 0);
				}

				@Override
				public void onDraw(Canvas c, RecyclerView parent) {
					int left = parent.getPaddingLeft();
					int right = parent.getWidth() - parent.getPaddingRight();
					int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
					for (int i = 0; i < parent.getChildCount(); i++) {
						View child = parent.getChildAt(i);
						// The last item gets no line, matching the offsets above.
						if (parent.getChildViewHolder(child).getAdapterPosition() >= last) {
							continue;
						}
						// Adding translationY keeps the line under a row while it is animated or
						// dragged.
						int top = (int) (child.getBottom() + child.getTranslationY());
						c.drawRect(left, top, right, top + size, paint);
					}
				}
			};
		}
	}
}
