/*
 * Starts an activity of the given class with an explicit intent, or finishes the given activity.
 */
package com.widget.library;

import android.app.Activity;
import android.content.Intent;

public class AndroidUtil {

	public static void start(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void end(Activity activity) {
		activity.finish();
	}
}
