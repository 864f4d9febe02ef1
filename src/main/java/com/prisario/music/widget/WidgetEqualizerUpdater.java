/*
 * Builds the equalizer widget for each given widget id. Its list view is backed by
 * WidgetEqualizerService, and taps on list items start MusicPlayService through a PendingIntent
 * template. Tapping the title opens ActivityEqualizer. After each update it notifies the manager
 * that the list data changed, so the list's content is reloaded.
 */
package com.prisario.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetEqualizerService;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class WidgetEqualizerUpdater implements Runnable {
	private AppWidgetManager appWidgetManager;
	private MyApplication app;
	private int[] appWidgetIds;

	/**
	 * The application comes from the context when it is a MyApplication and otherwise from
	 * MyApplication.instance.
	 */
	public WidgetEqualizerUpdater(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		
		
		int i = 0;
		// An index loop is used because the widget id is needed both for the service intent extra
		// and for the manager calls.
		for(int len = appWidgetIds.length; i < len; i++) {
			RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.widget_equalizer);
			// The time-based request code changes on each update.
			remoteViews.setOnClickPendingIntent(R.id.widget_equalizer_title, PendingIntent.getActivity(app, (int)System.currentTimeMillis(), 
					new Intent(app, ActivityEqualizer.class), PendingIntent.FLAG_UPDATE_CURRENT));
			
			Intent intentService = new Intent(app, WidgetEqualizerService.class);
			// The data URI is built from the intent before the widget id extra is added, so it
			// holds the component but not the id.
			intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
			// Passes the widget id to WidgetEqualizerService under the standard AppWidgetManager
			// extra key.
			intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			remoteViews.setRemoteAdapter(R.id.widget_listview, intentService);
			
            Intent intentTemplate = new Intent(app, MusicPlayService.class);
            intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
            // Intents filled in by list items are merged into this MusicPlayService template when
            // an item is tapped.
            remoteViews.setPendingIntentTemplate(R.id.widget_listview, 
            		PendingIntent.getService(app, (int)System.currentTimeMillis(), intentTemplate, PendingIntent.FLAG_UPDATE_CURRENT));
            try {
                appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
                // Runs after updateAppWidget so the newly set adapter reloads its data; an
                // exception in either call is ignored.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widget_listview);
            } catch (Exception e) {
            } 
		}

	}

}
