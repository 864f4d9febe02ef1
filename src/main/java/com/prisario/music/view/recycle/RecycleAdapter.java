/*
 * Puts the header views ahead of the data rows. The item count is the number of headers plus
 * getDataCount(), and positions past the headers are shifted down to data indices before
 * onBindHolder. With 2 headers and 5 data rows there are 7 items, and position 3 binds data index
 * 1.
 */
package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with header rows: the added header views come first, then getDataCount() data rows, which
 * are created by onCreateHolder and bound by onBindHolder with their data index.
 */
public abstract class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.RecycleHolder> {
	/**
	 * Header k gets view type MIN_VALUE + k, so each header has its own type, while data rows use
	 * 0.
	 */
	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	private final List<View> headers = new ArrayList<>();

	public abstract int getDataCount();

	public abstract RecycleHolder onCreateHolder(ViewGroup parent, int viewType);

	public abstract void onBindHolder(RecycleHolder holder, int position);

	public void addHeaderView(View header) {
		headers.add(header);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return headers.size() + getDataCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position < headers.size() ? TYPE_HEADER + position : 0;
	}

	@Override
	public RecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
			return new RecycleHolder(headers.get(viewType - TYPE_HEADER));
		}
		// Data rows always arrive here with view type 0.
		return onCreateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecycleHolder holder, int position) {
		// Header holders wrap their views as they are and are never bound.
		if (position >= headers.size()) {
			onBindHolder(holder, position - headers.size());
		}
	}

	public static class RecycleHolder extends RecyclerView.ViewHolder {
		public RecycleHolder(View itemView) {
			super(itemView);
		}
	}
}
