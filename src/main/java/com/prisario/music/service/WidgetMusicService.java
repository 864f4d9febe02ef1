/*
 * Feeds the play-queue list of a home-screen widget. The factory takes the queue's items from the
 * app in onCreate and again in onDataSetChanged, and builds one row per track with title, artist
 * and album art. The row whose position equals the queue's current index gets the theme colour on
 * both text lines. Tapping a row sends a fill-in intent carrying its position, which the widget
 * merges with its click template.
 */
package com.prisario.music.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ImageLoaderHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;

public class WidgetMusicService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new MusicRemoteViewsFactory();
	}

	private class MusicRemoteViewsFactory implements RemoteViewsFactory {

		private ArrayList<Music> musics;
		private int highlightColor;
		private int normalColor;

		@Override
		public int getCount() {
			return musics != null ? musics.size() : 0;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public RemoteViews getViewAt(int index) {
			RemoteViews item = new RemoteViews(getPackageName(), R.layout.widget_list_item);
			Music music = musics.get(index);
			item.setTextViewText(R.id.music_item_title, music.getTitle());
			item.setTextViewText(R.id.music_item_extra, music.getArtist());
			item.setImageViewBitmap(R.id.music_item_image, ImageLoaderHelper.getMusicBitmap(music, R.drawable.ic_control_album_night));
			// The highlight goes by position, not by track. The queue's current index is read
			// again each time a row is built, so a refresh moves the highlight.
			if (index == MyApplication.app.getQueue().getCurrentIndex()) {
				item.setTextColor(R.id.music_item_title, highlightColor);
				item.setTextColor(R.id.music_item_extra, highlightColor);
			} else {
				item.setTextColor(R.id.music_item_title, normalColor);
				item.setTextColor(R.id.music_item_extra, normalColor);
			}
			Intent fillIntent = new Intent();
			fillIntent.setAction("music_action_change_music2");
			// The extra is the queue position, not a track id, so it refers to the queue as it
			// stood when the rows were built.
			fillIntent.putExtra("music_action_data", index);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				fillIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			item.setOnClickFillInIntent(R.id.widget_list_item, fillIntent);
			return item;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onCreate() {
			// Null while the app reports isMusicListEmpty(). getCount() then returns 0 and no rows are
			// built.
			musics = MyApplication.app.isMusicListEmpty() ? null : MyApplication.app.getQueue().getItems();
			highlightColor = MyApplication.app.theme.getThemeColor();
			// Unlike the theme colour, white is set only here and not refreshed.
			normalColor = Color.WHITE;
		}

		@Override
		public void onDataSetChanged() {
			highlightColor = MyApplication.app.theme.getThemeColor();
			// Uses the same null rule as onCreate, so the count drops to 0 as soon as the app
			// reports an empty list.
			musics = MyApplication.app.isMusicListEmpty() ? null : MyApplication.app.getQueue().getItems();
		}

		@Override
		public void onDestroy() {
		}

	}
}
