/*
 * Reads screen size, orientation and status bar height from the default display and configuration,
 * and derives popup widths and a tablet check from them. Most methods read fresh metrics on every
 * call. Only the status bar height is cached in a static field after the first lookup.
 */
package com.widget.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils {
	/**
	 * 0 means not yet looked up; once set, the value is never recomputed.
	 */
	private static int statusBarHeight = 0;

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static int getPopupWidth(Context context, float percentage) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// widthPixels divided by densityDpi is the screen width in inches, which picks the width
		// share.
		float realWidth = (float) dm.widthPixels / (float)dm.densityDpi;
		int w = dm.widthPixels;
		boolean isHor = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		float w_base = 0.9f;
		if (realWidth <= 2) {
			w_base = isHor ? 0.7f : 0.9f;
		} else if (realWidth <= 2.25) {
			w_base = isHor ? 0.68f : 0.88f;
		} else if (realWidth <= 3.75) {
			w_base = isHor ? 0.62f : 0.8f;
		} else if (realWidth <= 4.8f){
			w_base = isHor ? 0.6f : 0.7f;
		} else {
			w_base = isHor ? 0.5f : 0.6f;
		}
		// Example: 1080 px at 480 dpi is 2.25 inches, so in portrait w_base is 0.88; percentage
		// 0.9 then gives 0.88 * 1 * 1080 = 950 px.
		return (int) (w_base * (percentage/0.9f) * w);
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public static int getMaxScreenSide(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Takes the larger of width and height, so the result is the same in portrait and
		// landscape.
		return Math.max(dm.heightPixels, dm.widthPixels);
	}
	
	public static int getMinScreenSide(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return Math.min(dm.heightPixels, dm.widthPixels);
	}
	
	public static boolean isPortrait(Context context) {
		 return context.getResources().getConfiguration().orientation 
		                     == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public static boolean isTablet(Context context) {
        final DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
        final int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);

        // A shortest side of 600 dp or more counts as a tablet: 1200 px at density 2.0 is 600 dp.
        final int minDp = (int) (minSide / metrics.density);
        return minDp >= 600;
    }

	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getStatusBarHeight(Context context) {
		if (statusBarHeight != 0) {
			return statusBarHeight;
		} else {
			try {
				// Reads the framework's internal status_bar_height resource id through reflection.
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimens = dimenClass.newInstance();
				Field field = dimenClass.getField("status_bar_height");
				int resId = Integer.parseInt(field.get(dimens).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (statusBarHeight <= 0) {
				// Falls back to 24 dp when the lookup fails or gives a non-positive size.
				statusBarHeight = DensityUtils.dpToPx(context, 24);
			}
		}
		return statusBarHeight;
	}
	
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
