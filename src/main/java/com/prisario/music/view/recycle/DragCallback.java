/*
 * Item touch callback that lets rows move only up or down, never swipe, and only where the
 * DragListener allows. A move updates the adapter's data through ItemMoveListener before the
 * adapter is told to animate it. Rows that implement SelectableHolder are called when a drag
 * starts and again when it ends.
 */
package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press vertical drag of the rows the listener allows, without swipe. A move is handed to the
 * adapter's ItemMoveListener and shown with notifyItemMoved; the dragged row is highlighted through
 * SelectableHolder.
 */
public class DragCallback extends ItemTouchHelper.Callback {
	private final DragListener listener;

	public DragCallback(DragListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Flags of 0 turn dragging off for this row.
		if (!listener.canDrag(viewHolder.getAdapterPosition())) {
			return 0;
		}
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int from = viewHolder.getAdapterPosition();
		int to = target.getAdapterPosition();
		// Checking the target as well keeps a draggable row from passing a fixed one; if the
		// adapter is not an ItemMoveListener, the move is refused.
		if (!listener.canDrag(to) || !(recyclerView.getAdapter() instanceof ItemMoveListener)) {
			return false;
		}
		((ItemMoveListener) recyclerView.getAdapter()).onItemMove(from, to);
		recyclerView.getAdapter().notifyItemMoved(from, to);
		return true;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
		// The drop also calls this with the idle state, and that case is left to clearView.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SelectableHolder) {
			((SelectableHolder) viewHolder).onItemSelected();
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof SelectableHolder) {
			((SelectableHolder) viewHolder).onItemCleared();
		}
	}

	public interface DragListener {
		boolean canDrag(int position);
	}
}
