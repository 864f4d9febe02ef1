/*
 * Builds the notification for API 18 and up with two custom layouts. The compact view has
 * play/pause, next and exit buttons. The expanded view adds previous and shows a larger cover.
 * Both views share the same four service PendingIntents and switch the play/pause icon on
 * isPlaying. The platform builder supplies the tap intent, icon and ticker, and the views are
 * attached to the built notification afterwards.
 */
package com.prisario.music.model.lockscreen;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class ExpandedNotification extends BaseNotification {

	public ExpandedNotification(Context context) {
		super(context);
	}

	@Override
	public Notification build(Music music, boolean isPlaying) {
		String title = music.getTitle();
		String artist = music.getArtist();
		PendingIntent previousPI = createActionIntent("music_action_previous", 0x6f);
		PendingIntent playPI = createActionIntent("music_action_play_pause", 0x6e);
		PendingIntent nextPI = createActionIntent("music_action_next", 0x70);
		PendingIntent exitPI = createActionIntent("music_action_stop", 0x71);

		// The compact layout has no previous button, so previousPI is wired only into the expanded
		// view below.
		final RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_samll);
		contentView.setOnClickPendingIntent(R.id.notify_play_pause, playPI);
		contentView.setOnClickPendingIntent(R.id.notify_next, nextPI);
		contentView.setOnClickPendingIntent(R.id.notify_exit, exitPI);
		Bitmap image = ImageLoaderHelper.getMusicBitmap(music, ImageLoaderHelper.defaultSize, ImageLoaderHelper.defaultSize, R.drawable.ic_control_album);
		contentView.setImageViewBitmap(R.id.notify_image, image);
		contentView.setImageViewResource(R.id.notify_play_pause,
				isPlaying ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
		contentView.setTextViewText(R.id.notify_text, title);
		contentView.setTextViewText(R.id.notify_msg, artist);

		final RemoteViews remoteviews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_large);
		remoteviews.setOnClickPendingIntent(R.id.notify_previous, previousPI);
		remoteviews.setOnClickPendingIntent(R.id.notify_play_pause, playPI);
		remoteviews.setOnClickPendingIntent(R.id.notify_next, nextPI);
		remoteviews.setOnClickPendingIntent(R.id.notify_exit, exitPI);
		// The expanded cover is 1.8 times the default edge, truncated to int. For example, a
		// default of 100 gives 180 by 180.
		int size = (int) (ImageLoaderHelper.defaultSize * 1.8f);
		image = ImageLoaderHelper.getMusicBitmap(music, size, size, R.drawable.ic_control_album);
		remoteviews.setImageViewBitmap(R.id.notify_image, image);
		remoteviews.setImageViewResource(R.id.notify_play_pause,
				isPlaying ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
		// The expanded view has one text line, so title and artist are joined with a hyphen, as in
		// "Song-Singer".
		remoteviews.setTextViewText(R.id.notify_text, title + "-" + artist);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(createContentIntent());
		builder.setSmallIcon(R.drawable.notify_icon);
		builder.setOngoing(true);
		builder.setTicker(title);
		// VISIBILITY_PUBLIC, available from Lollipop, lets the whole notification show on the lock
		// screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}

		Notification notification = builder.build();
		// The custom views are set on the built Notification directly, replacing whatever views
		// the builder produced.
		notification.contentView = contentView;
		notification.bigContentView = remoteviews;
		// Assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}

}
