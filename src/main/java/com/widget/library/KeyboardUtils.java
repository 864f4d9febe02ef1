/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.widget.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	public static void showKeyboard(final EditText editText, Context context) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The show request is posted through MainHandler with a 400 ms delay, so it runs later
		// rather than inside this call.
		MainHandler.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(editText, 0);
			}
		}, 400);
	}
	
	public static void hideKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else {
			// Without an EditText, the Activity's currently focused view supplies the window
			// token; for other contexts, or when nothing has focus, nothing is hidden.
			if (context instanceof Activity) {
				View v = ((Activity) context).getCurrentFocus();
				if (v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}
}
