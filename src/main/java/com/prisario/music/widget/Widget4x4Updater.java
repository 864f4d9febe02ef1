/*
 * Builds the 4x4 widget for each given widget id with the same playback, favourite, mode and
 * album-art clicks as the smaller widgets, but with no skin button and no background selection.
 * The album art is requested at a square size taken from the screen, and the title and artist go
 * in separate views. Each id gets a new RemoteViews filled from the application's current state,
 * which is then sent through AppWidgetManager.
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
import com.prisario.music.util.EqualityUtil;
import com.widget.library.ScreenUtils;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class Widget4x4Updater implements Runnable {
	private AppWidgetManager appWidgetManager;
	private MyApplication app;
	private int[] appWidgetIds;

	/**
	 * The application comes from the context when it is a MyApplication and otherwise from
	 * MyApplication.instance.
	 */
	public Widget4x4Updater(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
		// Returns without work when there are no ids.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		for(int appWidgetId : appWidgetIds) {
			// The layout is inflated again for each id, so unset views show their layout defaults.
			RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.widget_4x4);
			
			// Play, previous and next use request code 0; each FLAG_ONE_SHOT PendingIntent can be
			// sent once.
			remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(app, 0,
					EqualityUtil.getActionIntent(app, "music_action_play_pause"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_previous"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_next"), PendingIntent.FLAG_ONE_SHOT));
			// Time-based request codes give the favourite, mode and album-art intents a new code
			// on each update.
			remoteViews.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_favourite"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnModeList, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_mode", -1), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntent.getActivity(app, (int)System.currentTimeMillis(), 
					new Intent(app, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
			// An empty music list leaves only the play icon set.
			if(!app.isMusicListEmpty()) {
				Music music = app.getCurrentMusic();
				boolean isPlay = app.getPlayer().isPlaying();
				boolean isFav = MusicManager.getInstance().isFavourite(music.getId());
				remoteViews.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
				remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
				// The same value is used for both width and height, so the requested bitmap is
				// square; a result of 1080 asks for 1080 by 1080.
				int widgetSize = ScreenUtils.getMinScreenSide(app);
				remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, ImageLoaderHelper
						.getMusicBitmap(music, widgetSize, widgetSize, R.drawable.ic_control_album_night));
				remoteViews.setImageViewResource(R.id.btnPlay,
		        		isPlay ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
		        remoteViews.setImageViewResource(R.id.btnModeRandom,
		        		isFav ? R.drawable.music_play_favourite_gray_selected : R.drawable.music_play_favourite_gray);
		        remoteViews.setImageViewResource(R.id.btnModeList, app.getQueue().getPlayMode().getIconRes());
			} else {
				remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_selector);
			}
			// Update errors are swallowed so that the remaining ids still get their views.
			try {
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			} catch (Exception e) {
			}
		}
	}

}
