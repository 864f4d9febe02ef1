/*
 * Watches connectivity for the YouTube web screen and decides, on each change, whether the page
 * may load. startListening registers a broadcast receiver and runs the same check at once. Both
 * paths call getNetworkType and branch three ways: no connection shows a dialog offering system
 * settings, mobile data shows a dialog offering to continue, open Wi‑Fi settings or leave, and
 * Wi‑Fi reloads the page straight away. The dialogs' leave button and back key go to the
 * activity's back handling, and continue reloads. stopListening must follow a matching
 * startListening, since it unregisters the same receiver.
 */
package com.prisario.music.model.youtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.base.MyApplication;
import com.widget.library.ToastUtils;
import com.lb.library.dialog.MessageDialog;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class YoutubeWebController {

	private ActivityYoutubeWeb activity;
	private ConnectivityManager connectivityManager;
	/**
	 * Runs on each connectivity broadcast. Open dialogs are dismissed and the page is stopped
	 * first, so neither a stale prompt nor a page loading on the previous network stays up beside
	 * the new decision.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = getNetworkType();
			MessageDialog.dismissAll();
			activity.stopWeb();
			if (type == -1) {
				showNoNetworkDialog();
			} else if (type == 0) {
				showMobileNetDialog();
			} else {
				activity.reloadWeb();
			}
		}
	};

	/**
	 * The activity serves as the Context for system services and dialogs and as the target of
	 * stopWeb, reloadWeb and onBackPressed, so this object is tied to that activity's lifetime.
	 */
	public YoutubeWebController(ActivityYoutubeWeb activity) {
		this.activity = activity;
		connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void showNoNetworkDialog() {
		MessageDialog.MessageParams params = buildDialog();
		params.neutralText = activity.getString(R.string.youtube_open_net).toUpperCase();
		params.positiveText = activity.getString(R.string.youtube_cancel).toUpperCase();
		params.message = activity.getString(R.string.youtube_net_none);
		params.neutralListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openSystemSettings();
			}
		};
		params.positiveListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MessageDialog.dismissAll();
				activity.onBackPressed();
			}
		};
		params.onKeyListener = new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.onBackPressed();
					return true;
				}
				return false;
			}
		};
		MessageDialog.showMessage(activity, params);
	}

	private void openSystemSettings() {
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			activity.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToast(activity, R.string.youtube_open_error);
		}
	}

	private void openWifiSettings() {
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			activity.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToast(activity, R.string.youtube_open_error);
		}
	}

	private void showMobileNetDialog() {
		MessageDialog.MessageParams params = buildDialog();
		params.neutralText = activity.getString(R.string.youtube_open_wifi).toUpperCase();
		params.negativeText = activity.getString(R.string.youtube_open_continue).toUpperCase();
		params.positiveText = activity.getString(R.string.youtube_cancel).toUpperCase();
		params.message = activity.getString(R.string.youtube_mobile_net);
		params.neutralListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openWifiSettings();
			}
		};
		params.negativeListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Continuing on mobile data reloads the page before the dialog closes. The choice
				// is not stored anywhere, so the next broadcast on mobile data asks again.
				activity.reloadWeb();
				MessageDialog.dismissAll();
			}
		};
		params.positiveListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MessageDialog.dismissAll();
				activity.onBackPressed();
			}
		};
		params.onKeyListener = new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.onBackPressed();
					return true;
				}
				return false;
			}
		};
		MessageDialog.showMessage(activity, params);
	}

	/**
	 * Common base for both dialogs: the same background, title and title colour, with all three
	 * buttons in the current theme colour. Callers then fill in the message, button texts and
	 * listeners.
	 */
	private MessageDialog.MessageParams buildDialog() {
		MessageDialog.MessageParams params = MessageDialog.MessageParams.createDefault(activity);
		params.background = activity.getResources().getDrawable(R.drawable.popup_menu_bg);
		// Back and outside touches cannot close these dialogs. The back key goes to onKeyListener
		// instead, which leaves the activity.
		params.cancelable = false;
		params.canceledOnTouchOutside = false;
		params.titleColor = activity.getResources().getColor(R.color.text_black);
		params.positiveColor = MyApplication.app.theme.getThemeColor();
		params.neutralColor = params.positiveColor;
		params.negativeColor = params.positiveColor;
		params.title = activity.getString(R.string.youtube_network);
		return params;
	}

	public void startListening() {
		// The current state is checked right after registering, using the same three-way branch as
		// the receiver. The page therefore loads, or a dialog appears, without waiting for a
		// connectivity change.
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		activity.registerReceiver(networkReceiver, intentFilter);
		int type = getNetworkType();
		if (type == -1) {
			showNoNetworkDialog();
		} else if (type == 0) {
			showMobileNetDialog();
		} else {
			activity.reloadWeb();
		}
	}

	/**
	 * Returns 1 for wifi, 0 for mobile data and -1 when there is no usable connection.
	 */
	public int getNetworkType() {
		// Starts at 1 (Wi‑Fi) and is lowered only in the other cases. Example: a connected active
		// network that is neither Wi‑Fi nor mobile, such as Ethernet, ends at -1 and is treated
		// like no network.
		int type = 1;
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if ((networkInfo == null) || (!networkInfo.isConnected())) {
			type = -1;
		} else if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = 0;
			} else {
				type = -1;
			}
		}
		return type;
	}

	/**
	 * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so each call must pair with one startListening.
	 */
	public void stopListening() {
		activity.unregisterReceiver(networkReceiver);
	}
}
