/*
 * Builds the 4x1 home-screen widget for each given widget id and pushes it through
 * AppWidgetManager; it is a Runnable, the type WidgetTaskExecutor accepts. For every id, run()
 * picks a background from a static skin value and binds each button to a PendingIntent for a
 * service action or MainActivity. It then fills the title, album art and icon states from the
 * application's current music, player, favourites and queue, and sends the views for that id. The
 * static skin value is shared by all instances and is loaded from AppSettings only while it is
 * negative.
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

public class Widget4x1Updater implements Runnable {
    private AppWidgetManager appWidgetManager;
    private MyApplication app;
    private int[] appWidgetIds;
    /**
     * Skin index shared by every Widget4x1Updater; -1 means not loaded, and because it is public
     * and static, setting it back below zero makes the next run read AppSettings again.
     */
    public static int backgroundStyle = -1;

    /**
     * Uses the application context when it is a MyApplication, otherwise the static
     * MyApplication.instance, so run() has the app methods whatever Context the caller passes.
     */
    public Widget4x1Updater(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
        // A null or empty array means there are no widgets to draw.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            // Once a non-negative value is stored, later ids and later runs reuse it without
            // reading AppSettings.
            if (backgroundStyle < 0) {
                backgroundStyle = AppSettings.getInstance().getWidget4x1Skin();
            }
            int backgroundId;
            // Skin 0 gives widget_bg_0, 1 gives widget_bg_1, and any other value, such as 2 or 7,
            // falls through to widget_bg_2.
            if (backgroundStyle == 0) {
                backgroundId = R.drawable.widget_bg_0;
            } else if (backgroundStyle == 1) {
                backgroundId = R.drawable.widget_bg_1;
            } else {
                backgroundId = R.drawable.widget_bg_2;
            }
            // A new RemoteViews is built from the layout for each id, so any view not set below
            // shows its layout default.
            RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.widget_4x1);
            remoteViews.setInt(R.id.widget_4x1_layout, "setBackgroundResource", backgroundId);
            // Play, previous and next all use request code 0 and differ only in their action
            // intents; FLAG_ONE_SHOT lets each PendingIntent be sent only once.
            remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(app, 0, EqualityUtil.getActionIntent(app, "music_action_play_pause"),
                    PendingIntent.FLAG_ONE_SHOT));
            remoteViews.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(app, 0, EqualityUtil.getActionIntent(app, "music_action_previous"),
                    PendingIntent.FLAG_ONE_SHOT));
            remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(app, 0, EqualityUtil.getActionIntent(app, "music_action_next"),
                    PendingIntent.FLAG_ONE_SHOT));
            // The request code is the current time in milliseconds cast to int, so it changes from
            // one update to the next.
            remoteViews.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(app, (int) System.currentTimeMillis(),
                    EqualityUtil.getActionIntent(app, "opraton_action_change_favourite"), PendingIntent.FLAG_ONE_SHOT));
            // The extra argument is 0 here, where the 4x2 updater passes 1.
            remoteViews.setOnClickPendingIntent(R.id.btnSkin,
                    PendingIntent.getService(app, (int) System.currentTimeMillis(), EqualityUtil.getActionIntent(app, "opraton_action_change_widget_skin", 0),
                            PendingIntent.FLAG_ONE_SHOT));
            remoteViews.setOnClickPendingIntent(R.id.btnModeList, PendingIntent.getService(app, (int) System.currentTimeMillis(),
                    EqualityUtil.getActionIntent(app, "opraton_action_change_mode", -1), PendingIntent.FLAG_ONE_SHOT));
            remoteViews.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntent.getActivity(app, (int) System.currentTimeMillis(),
                    new Intent(app, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            // With an empty music list only the play icon is set, and the title, art, favourite
            // and mode icons keep their layout defaults.
            if (!app.isMusicListEmpty()) {
                Music music = app.getCurrentMusic();
                boolean isPlay = app.getPlayer().isPlaying();
                boolean isFav = MusicManager.getInstance().isFavourite(music.getId());
                // The single text view joins title and artist: "Song" and "Singer" give "Song -
                // Singer".
                remoteViews.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle() + " - " + music.getArtist());
                // ic_control_album_night is passed to getMusicBitmap as the fallback drawable id.
                remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, ImageLoaderHelper.getMusicBitmap(music, R.drawable.ic_control_album_night));
                remoteViews.setImageViewResource(R.id.btnPlay, isPlay ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
                remoteViews.setImageViewResource(R.id.btnModeRandom,
                        isFav ? R.drawable.music_play_favourite_gray_selected : R.drawable.music_play_favourite_gray);
                // The mode button shows the icon resource of the queue's current play mode.
                remoteViews.setImageViewResource(R.id.btnModeList, app.getQueue().getPlayMode().getIconRes());
            } else {
                remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_selector);
            }
            // An exception for one id is swallowed, so the loop still updates the remaining ids.
            try {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception e) {
            }
        }
    }
}
