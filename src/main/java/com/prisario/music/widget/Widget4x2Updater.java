/*
 * Builds the 4x2 home-screen widget for each given widget id and follows the same steps as the 4x1
 * updater. The differences are the widget_4x2 layout, separate title and artist text views, the
 * skin extra 1, and a separate static skin cache filled from getWidget4x2Skin. For each id, run()
 * sets the background, binds the playback, favourite, skin, mode and album-art clicks, and then
 * reflects the current song, play state, favourite flag and play mode when the music list is not
 * empty.
 */
package com.prisario.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.EqualityUtil;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class Widget4x2Updater implements Runnable {
	private AppWidgetManager appWidgetManager;
	private MyApplication app;
	private int[] appWidgetIds;
	/**
	 * Cached 4x2 skin index, separate from the 4x1 one; a negative value makes run() load it from
	 * AppSettings.
	 */
	public static int backgroundStyle = -1;

	/**
	 * Takes the application from the context when it is a MyApplication and otherwise from
	 * MyApplication.instance.
	 */
	public Widget4x2Updater(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (context.getApplicationContext() instanceof MyApplication) {
			this.app = (MyApplication) context.getApplicationContext();
		} else {
			this.app = MyApplication.instance;
		}
		
		this.appWidgetManager = appWidgetManager;
		this.appWidgetIds = appWidgetIds;
	}

	@Override
	public void run() {
		// Returns early when there are no widget ids.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		for(int appWidgetId : appWidgetIds) {
			
			// Read from AppSettings at most while the cache is negative; after that, every id and
			// every later run shares the stored index.
			if (backgroundStyle < 0) {
				backgroundStyle = AppSettings.getInstance().getWidget4x2Skin();
		    }
		    int backgroundId;
		    // Index 1 selects widget_bg_1, 0 selects widget_bg_0, and anything else, including 2,
		    // selects widget_bg_2.
		    if (backgroundStyle == 0) {
		        backgroundId = R.drawable.widget_bg_0;
		    } else if (backgroundStyle == 1) {
		        backgroundId = R.drawable.widget_bg_1;
		    } else {
		        backgroundId = R.drawable.widget_bg_2;
		    }
						
			// Each id gets its own freshly inflated RemoteViews, so values from an earlier update
			// do not carry over.
			RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.widget_4x2);
			
			remoteViews.setInt(R.id.widget_4x2_layout, "setBackgroundResource", backgroundId);
			// These three share request code 0 and are told apart only by the action intents that
			// EqualityUtil builds.
			remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(app, 0,
					EqualityUtil.getActionIntent(app, "music_action_play_pause"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_previous"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_next"), PendingIntent.FLAG_ONE_SHOT));
			// Uses the current time cast to int as the request code, which differs across updates.
			remoteViews.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_favourite"), PendingIntent.FLAG_ONE_SHOT));			
			// Passes 1 as the extra argument to the skin action, where the 4x1 updater passes 0.
			remoteViews.setOnClickPendingIntent(R.id.btnSkin, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_widget_skin", 1), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnModeList, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_mode", -1), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntent.getActivity(app, (int)System.currentTimeMillis(), 
					new Intent(app, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
			// The current song is read only when the list has music; otherwise only the play
			// button is set to its play icon.
			if(!app.isMusicListEmpty()) {
				Music music = app.getCurrentMusic();
				boolean isPlay = app.getPlayer().isPlaying();
				boolean isFav = MusicManager.getInstance().isFavourite(music.getId());
				// Title and artist go into two separate text views instead of one joined string.
				remoteViews.setTextViewText(R.id.widget_tv_small_music_title,music.getTitle());
				remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
				remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, ImageLoaderHelper
						.getMusicBitmap(music, R.drawable.ic_control_album_night));
				remoteViews.setImageViewResource(R.id.btnPlay,
		        		isPlay ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
		        remoteViews.setImageViewResource(R.id.btnModeRandom,
		        		isFav ? R.drawable.music_play_favourite_gray_selected : R.drawable.music_play_favourite_gray);
		        remoteViews.setImageViewResource(R.id.btnModeList, app.getQueue().getPlayMode().getIconRes());
			} else {
				remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_selector);
			}
			// A failed update is ignored, and the next id is still processed.
			try {
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			} catch (Exception e) {
			}
		}
	}

}
