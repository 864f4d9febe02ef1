/*
 * Gets the target and the loaded bitmap, which may be null, once a fetch finishes.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(DisplayTarget target, Bitmap bitmap);
}
