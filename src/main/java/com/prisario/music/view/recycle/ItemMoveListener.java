package com.prisario.music.view.recycle;

/**
 * An adapter whose rows can be dragged: it moves its data when a row moves from one position to the next.
 */
public interface ItemMoveListener {
	/**
	 * Called once per drag step, before the list is notified; both values are adapter positions.
	 */
	void onItemMove(int fromPosition, int toPosition);
}
