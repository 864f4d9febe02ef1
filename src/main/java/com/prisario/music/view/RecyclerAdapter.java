package com.prisario.music.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter base of the app's lists: rows come from createHolder/onCreateHolder and are filled by
 * onBindHolder, and a MusicRecyclerView shows its empty view for it only while the empty view is enabled.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.BaseViewHolder> {
	/**
	 * Read by MusicRecyclerView on each check. Turning it off keeps the list itself shown even
	 * with no rows.
	 */
	private boolean emptyEnabled = true;

	public abstract BaseViewHolder createHolder(ViewGroup parent, int viewType);

	/**
	 * A hook that subclasses may override; by default it just uses createHolder.
	 */
	public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public void onBindHolder(BaseViewHolder holder, int position) {
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		onBindHolder(holder, position);
	}

	public void notifyChanged() {
		notifyDataSetChanged();
	}

	/**
	 * notifyDataSetChanged reaches MusicRecyclerView's observer, so the empty view is re-checked
	 * right away.
	 */
	public void setEmptyEnabled(boolean enabled) {
		emptyEnabled = enabled;
		notifyDataSetChanged();
	}

	public boolean isEmptyEnabled() {
		return emptyEnabled;
	}

	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}
}
