package com.prisario.music.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.prisario.ads.AdPreferences;
import com.prisario.ads.RateDialog;

/**
 * Stand-in for the ad network's guide, banner and exit-ad hooks: it shows no ad and lets the
 * caller go on.
 */
public class GuideHelper {

	public static void onFirstCreate(Activity activity) {
	}

	public static void showGuide(Activity activity) {
	}

	public static void attachToContainer(ViewGroup container) {
	}

	/**
	 * GONE, so the banner's container takes no space.
	 */
	public static void showBannerAd(ViewGroup container) {
		if (container != null) {
			container.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * The rating prompt stands before the exit until the user turns it off; its exit button runs
	 * the exit. With no exit ad to show, the exit otherwise runs at once.
	 */
	public static void confirmExit(Activity activity, Runnable exit) {
		// The prompt needs both its static switch and the saved preference to be on.
		if (RateDialog.showRateDialog && AdPreferences.getInstance().isRateDialogEnabled()) {
			RateDialog.showRateDialog(null, activity, null, exit);
		} else {
			// The exit runs right away, on the caller's thread.
			exit.run();
		}
	}
}
