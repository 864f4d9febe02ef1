/*
 * Builds the ongoing playback notification and chooses an implementation by platform level.
 * Subclasses implement build for one Music and play state. They take their button and tap
 * PendingIntents from the two shared helpers here. Buttons send actions to MusicPlayService, and
 * tapping the body opens MainActivity.
 */
package com.prisario.music.model.lockscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

public abstract class BaseNotification {

	protected NotificationManager notificationManager;
	protected Context context;

	protected BaseNotification(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
	}

	public static BaseNotification create(Context context) {
		// JELLY_BEAN_MR2 is API 18, so older devices get the single-layout LegacyNotification.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? new LegacyNotification(context) : new ExpandedNotification(context);
	}

	public abstract Notification build(Music music, boolean isPlaying);

	protected PendingIntent createContentIntent() {
		Intent intent = new Intent(context, MainActivity.class);
		// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, so older levels get the two task
		// flags alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		intent.setPackage(context.getPackageName());
		// The fixed request code with no flags means repeated calls return the existing
		// PendingIntent for this equal intent.
		return PendingIntent.getActivity(context, 0x72, intent, 0);
	}

	protected PendingIntent createActionIntent(String action, int requestCode) {
		Intent commandIntent = new Intent(context, MusicPlayService.class);
		commandIntent.setAction(action);
		commandIntent.setPackage(context.getPackageName());
		commandIntent.putExtra("music_action_data", 1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			commandIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		// The request code comes from the clock, cast to int. The intents also differ by action,
		// so the buttons of one notification never share a PendingIntent.
		return PendingIntent.getService(context, (int) System.currentTimeMillis(), commandIntent, 0);
	}

}
