/*
 * Builds the list widget for each given widget id. Each one has playback, favourite and mode
 * buttons, a header that opens MainActivity, and a list view backed by WidgetMusicService whose
 * item taps start MusicPlayService through a template. When the music list is not empty, the
 * title, artist and button icons show the current song, play state, favourite flag and play mode.
 * Every id gets a new RemoteViews, which is sent to AppWidgetManager and followed by a
 * data-changed notice for the list so its items reload.
 */
package com.prisario.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;
import com.prisario.music.util.EqualityUtil;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class WidgetListUpdater implements Runnable {
	private AppWidgetManager appWidgetManager;
	private MyApplication app;
	private int[] appWidgetIds;

	/**
	 * The application comes from the context when it is a MyApplication and otherwise from
	 * MyApplication.instance.
	 */
	public WidgetListUpdater(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
		// Nothing is drawn when the id array is null or empty.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		
		
		int i = 0;
		// An index is kept because the same id is used for updateAppWidget and for
		// notifyAppWidgetViewDataChanged.
		for(int len = appWidgetIds.length; i < len; i++) {
			
			// A new RemoteViews is built from widget_list for every id.
			RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.widget_list);
			
			// Play, previous and next use request code 0 with FLAG_ONE_SHOT, so each PendingIntent
			// can be sent only once.
			remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(app, 0,
					EqualityUtil.getActionIntent(app, "music_action_play_pause"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_previous"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_next"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_next"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(app, 0, 
					EqualityUtil.getActionIntent(app, "music_action_next"), PendingIntent.FLAG_ONE_SHOT));
			// The favourite and mode buttons use time-based request codes that differ on every
			// update.
			remoteViews.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_favourite"), PendingIntent.FLAG_ONE_SHOT));
			remoteViews.setOnClickPendingIntent(R.id.btnModeList, PendingIntent.getService(app, (int)System.currentTimeMillis(),
					EqualityUtil.getActionIntent(app, "opraton_action_change_mode", -1), PendingIntent.FLAG_ONE_SHOT));
			// A tap on linearLayout1 opens MainActivity.
			remoteViews.setOnClickPendingIntent(R.id.linearLayout1, PendingIntent.getActivity(app, (int)System.currentTimeMillis(), 
					new Intent(app, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
		
			// Text and icon states are filled only when the list has music; otherwise just the
			// play icon is set.
			if(!app.isMusicListEmpty()) {
				Music music = app.getCurrentMusic();
				boolean isPlay = app.getPlayer().isPlaying();
				boolean isFav = MusicManager.getInstance().isFavourite(music.getId());
				remoteViews.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
				remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
				// The play button shows pause while the player is playing and play otherwise.
				remoteViews.setImageViewResource(R.id.btnPlay,
		        		isPlay ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
		        remoteViews.setImageViewResource(R.id.btnModeRandom,
		        		isFav ? R.drawable.music_play_favourite_gray_selected : R.drawable.music_play_favourite_gray);
		        // The mode button takes the icon of the queue's current play mode.
		        remoteViews.setImageViewResource(R.id.btnModeList, app.getQueue().getPlayMode().getIconRes());
			} else {
				remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_selector);
			}
			
			
			Intent intentService = new Intent(app, WidgetMusicService.class);
			// Gives the adapter intent a data URI made from the intent itself, because
			// Intent.filterEquals compares data but ignores extras.
			intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
			// The list's rows come from WidgetMusicService.
			remoteViews.setRemoteAdapter(R.id.widget_listview, intentService);
			
            Intent intentTemplate = new Intent(app, MusicPlayService.class);
            intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
            // Fill-in intents from list rows are merged into this MusicPlayService template when a
            // row is tapped.
            remoteViews.setPendingIntentTemplate(R.id.widget_listview, 
            		PendingIntent.getService(app, (int)System.currentTimeMillis(), intentTemplate, PendingIntent.FLAG_UPDATE_CURRENT));
            
            // widget_listview_empty is shown in place of the list while the adapter has no items.
            remoteViews.setEmptyView(R.id.widget_listview, R.id.widget_listview_empty);
            
            try {
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
                // Called after updateAppWidget so the adapter reloads its rows; an exception in
                // either call is swallowed, and the loop moves on.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widget_listview);
            } catch (Exception e) {
            }
		}
	}

}
