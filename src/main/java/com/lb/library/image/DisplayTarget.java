package com.lb.library.image;

import android.graphics.Bitmap;

public interface DisplayTarget {
	/**
	 * Tags the target with the request and shows the bitmap or the placeholder
	 */
	public void displayResult(Bitmap bitmap, ImageRequest request);

	/**
	 * Shows the bitmap only if the target's tag still equals this request's key, so late results
	 * for a reused view are dropped.
	 */
	public void setImage(Bitmap bitmap, ImageRequest request);

	public void clear(ImageRequest request);

	public Object getTag();
}
