/*
 * Feeds the equalizer preset list of a home-screen widget. The factory reads the presets and the
 * current preset from EqualizerManager in onDataSetChanged, which onCreate also calls. It builds
 * one row per preset, coloured with the theme colour when the preset's id matches the current one.
 * Each row gets a fill-in intent carrying its preset, which the widget merges with its click
 * template.
 */
package com.prisario.music.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Effect;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.util.EqualityUtil;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;

public class WidgetEqualizerService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new EqualizerRemoteViewsFactory();
	}

	private class EqualizerRemoteViewsFactory implements RemoteViewsFactory {

		private ArrayList<Effect> effects;
		private Effect currentEffect;
		private int highlightColor;
		private int normalColor;
		private int accentColor;

		@Override
		public int getCount() {
			// Zero while no list has been loaded, so no rows are requested.
			return effects != null ? effects.size() : 0;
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
			RemoteViews item = new RemoteViews(getPackageName(), R.layout.widget_equalizer_item);
			Effect effect = effects.get(index);
			item.setTextViewText(R.id.equalizer_item_title, effect.name);
			// Presets are compared by id, not by object, so a row is still highlighted when the
			// manager returns a different instance of the current preset.
			if (currentEffect != null && effect != null && effect.id == currentEffect.id)
				item.setTextColor(R.id.equalizer_item_title, highlightColor);
			else
				item.setTextColor(R.id.equalizer_item_title, normalColor);
			Intent fillIntent = new Intent();
			fillIntent.setAction("opraton_action_change_effect");
			fillIntent.putExtra("music_action_data", effect);
			// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, hence the version check. It lets
			// the resulting intent reach the app even while it is in the stopped state.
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
			accentColor = EqualityUtil.getAccentColor(getApplicationContext());
			normalColor = Color.WHITE;
			onDataSetChanged();
		}

		@Override
		public void onDataSetChanged() {
			// The theme colour is read again on every refresh, so a theme change shows once the
			// widget's data is invalidated.
			highlightColor = MyApplication.app.theme.getThemeColor();
			effects = EqualizerManager.getInstance().getEffects();
			currentEffect = EqualizerManager.getInstance().getCurrentEffect();
		}

		@Override
		public void onDestroy() {
		}

	}

}
