/*
 * Builds the notification below API 18 with the support NotificationCompat builder. It uses one
 * custom layout that holds all four controls (previous, play/pause, next and exit) along with the
 * cover, title and artist. Each button gets its own service PendingIntent from the base class.
 */
package com.prisario.music.model.lockscreen;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class LegacyNotification extends BaseNotification
{

	public LegacyNotification(Context context) {
		super(context);
	}

	@Override
	public Notification build(Music music, boolean isPlaying) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		String title = music.getTitle();
		String artist = music.getArtist();
		// Calls the one-argument loader, unlike the expanded variant, which passes explicit sizes
		// and a fallback drawable.
		Bitmap image = ImageLoaderHelper.getMusicBitmap(music);

		final RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
		contentView.setOnClickPendingIntent(R.id.notify_previous,
				createActionIntent("music_action_previous", 0x6f));
		contentView.setOnClickPendingIntent(R.id.notify_play_pause, createActionIntent("music_action_play_pause", 0x6e));
		contentView.setOnClickPendingIntent(R.id.notify_next, createActionIntent("music_action_next", 0x70));
		contentView.setOnClickPendingIntent(R.id.notify_exit, createActionIntent("music_action_stop", 0x71));

		contentView.setImageViewBitmap(R.id.notify_image, image);
		contentView.setImageViewResource(R.id.notify_play_pause,
				isPlaying ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
		contentView.setTextViewText(R.id.notify_text, title);
		contentView.setTextViewText(R.id.notify_msg, artist);

		// setDefaults(0) turns off default sound, vibration and lights, so rebuilding the
		// notification on each state change stays silent.
		builder.setContent(contentView).setContentIntent(createContentIntent()).setWhen(System.currentTimeMillis()).setTicker(title).setDefaults(0).setOngoing(true).setSmallIcon(R.drawable.notify_icon);

		Notification notification = builder.getNotification();
		// Assignment replaces the flags built above with FLAG_ONGOING_EVENT alone.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}

}
