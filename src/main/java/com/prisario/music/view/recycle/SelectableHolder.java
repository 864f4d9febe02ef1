package com.prisario.music.view.recycle;

/**
 * A row that shows it is being dragged.
 */
public interface SelectableHolder {
	/**
	 * Called when a drag of this row starts.
	 */
	void onItemSelected();

	/**
	 * Called when the drag ends, to undo what onItemSelected showed.
	 */
	void onItemCleared();
}
