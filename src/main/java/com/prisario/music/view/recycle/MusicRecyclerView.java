/*
 * Keeps this list and its empty view in opposite visibility: checkEmpty shows exactly one of them.
 * It runs when the adapter is swapped, when the empty view is set, and on each onChanged from the
 * adapter.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.view.RecyclerAdapter;

/**
 * The app's list view: a RecyclerView that shows its empty view instead of itself while the
 * adapter has no rows.
 */
public class MusicRecyclerView extends RecyclerView {
	private View emptyView;

	/**
	 * Only onChanged is handled, so notifyDataSetChanged triggers the check but item-range
	 * notifications do not.
	 */
	private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkEmpty();
		}
	};

	public MusicRecyclerView(Context context) {
		super(context);
	}

	public MusicRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		Adapter old = getAdapter();
		if (old != null) {
			// Unregistered first so the old adapter's later changes no longer toggle visibility.
			old.unregisterAdapterDataObserver(emptyObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(emptyObserver);
		}
		checkEmpty();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		checkEmpty();
	}

	private void checkEmpty() {
		Adapter adapter = getAdapter();
		if (emptyView == null || adapter == null) {
			return;
		}
		// Adapters other than RecyclerAdapter always allow the empty view.
		boolean enabled = !(adapter instanceof RecyclerAdapter) || ((RecyclerAdapter) adapter).isEmptyEnabled();
		boolean empty = enabled && adapter.getItemCount() == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		setVisibility(empty ? View.GONE : View.VISIBLE);
	}
}
