/*
 * Shows toasts from any thread through one shared Toast, created once with the application context
 * and reused, so each new message replaces the text of the previous one.
 */
package com.widget.library;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	public static Toast toast;

	public static void showToast(final Context context, final CharSequence text) {
		showToast(context, Toast.LENGTH_SHORT, text);
	}
	
	public static void showToast(final Context context, final int duration, final CharSequence text) {
		// Off the main thread, the work is posted through MainHandler instead of running directly.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			showToastNow(context, duration, text);
		} else {
			MainHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					showToastNow(context, duration, text);
				}
			});
		}
	}
	
	public static void showToast(Context context, int resId) {
		CharSequence cs = context.getResources().getString(resId);
		showToast(context, Toast.LENGTH_SHORT, cs);
	}

	private static void showToastNow(Context context, int duration, CharSequence text) {
		if (toast == null) {
			// The application context keeps the shared Toast from holding on to an Activity.
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setDuration(duration);
		toast.setText(text);
		toast.show();
	}
}
