/*
 * Two view helpers: one sets a background with setBackground from Jelly Bean on and with the older
 * setBackgroundDrawable before it; the other dims a view while it is touched.
 */
package com.widget.library;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Dims the view while it is pressed; the touch is not consumed, so clicks still arrive.
	 */
	public static void applyClickEffect(View view) {
		// This replaces any touch listener already set on the view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				// A disabled view is not dimmed on down, but up or cancel still restores full
				// alpha.
				if (action == MotionEvent.ACTION_DOWN && v.isEnabled()) {
					v.setAlpha(0.5f);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				return false;
			}
		});
	}
}
