/*
 * Base sort menu for songs whose window setup, icon size, key lookup, showing and dismissing are
 * reused by the album, artist and view-as menus. show builds fresh content through createView, so
 * the marks reflect the current AppSettings values, then places the window according to the device
 * type. A tap stores the chosen sort key or reverse flag and re-sorts the songs. When a music set
 * with a positive id was given through setMusicSet, that set's new order is saved in a task before
 * the play service is refreshed; otherwise the refresh happens right away.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.widget.WidgetTaskExecutor;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;

import java.util.ArrayList;

public class SortMusicPopup implements View.OnClickListener {
	protected Activity activity;
	protected PopupWindow popupWindow;
	/**
	 * Seven keys in the same order as the first seven entries of createView; the eighth entry is
	 * the reverse toggle.
	 */
	private static final String[] sortKeys = new String[] { "title", "artist", "album", "folder_path", "date", "year", "count" };
	/**
	 * Optional. When it is null or its id is 0 or less, sorting does not save an order for any
	 * set.
	 */
	private MusicSet musicSet;

	public SortMusicPopup(Activity activity) {
		this.activity = activity;
		popupWindow = new PopupWindow(activity);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_menu_bg));
		popupWindow.setOutsideTouchable(true);
		// Called from the constructor, so an override runs before a subclass's own fields are set
		// and must not depend on them.
		popupWindow.setWidth(getPopupWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	}

	protected int getIconSize() {
		// 20dp in pixels, for example 40 at 2x density; used as the bounds of every circle and box
		// icon.
		return DensityUtils.dpToPx(activity, 20);
	}

	/**
	 * Linear search with equals that returns the first matching position, or -1 when nothing
	 * matches, including when object is null.
	 */
	protected int indexOf(String[] array, String object) {
		int index = 0;
		for (String string : array) {
			if (string.equals(object))
				return index;
			++index;
		}
		return -1;
	}

	@SuppressWarnings("deprecation")
	protected View createView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_music, null);
		int iconSize = getIconSize();
		int index = indexOf(sortKeys, AppSettings.getInstance().getMusicSortKey());
		TextView[] textViews = new TextView[8];
		int[] tvIds = new int[] { R.id.sort_music, R.id.sort_artist, R.id.sort_album, R.id.sort_folder, R.id.sort_add_time, R.id.sort_year, R.id.sort_play_count,
				R.id.sort_reverse };
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) view.findViewById(tvIds[i]);
			if (i < textViews.length - 1) {
				Drawable drawable;
				if (index == i) {
					textViews[i].setSelected(true);
					// The checked icon is tinted with the theme color through a color filter,
					// while unchecked icons keep their own colors.
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_circle_checked);
					drawable.setColorFilter(CoverOptions.createColorFilter(MyApplication.instance.theme.getThemeColor()));
				} else {
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_circle_unchecked);
					textViews[i].setSelected(false);
				}
				// setCompoundDrawables draws each drawable using its own bounds, so the bounds
				// must be set first or the icon has no size.
				drawable.setBounds(0, 0, iconSize, iconSize);
				textViews[i].setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable;
				// The selected state set here is what onClick reads when it flips the reverse
				// flag.
				if (AppSettings.getInstance().isMusicSortReverse()) {
					textViews[i].setSelected(true);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_rect_checked);
					drawable.setColorFilter(CoverOptions.createColorFilter(MyApplication.instance.theme.getThemeColor()));
				} else {
					textViews[i].setSelected(false);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_rect_unchecked);
				}
				drawable.setBounds(0, 0, iconSize, iconSize);
				textViews[i].setCompoundDrawables(null, null, drawable, null);
			}
			textViews[i].setOnClickListener(this);
			textViews[i].setTag(i);
		}
		if (ScreenUtils.isTablet(this.activity))
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		return view;
	}

	public void show(View anchor, View parent) {
		View view = createView(activity);
		popupWindow.setContentView(view);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		if (!ScreenUtils.isTablet(activity)) {
			// Phone: pins the menu to the top, 5dp from the right.
			popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(activity, 5), 0);
		} else {
			// Tablet: places the menu's right edge 10dp past the anchor's
			// left edge. For example, an anchor at x=900 with a 190dp width at 2x density gives
			// 900-380+20=540.
			popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, location[0] - popupWindow.getWidth() + DensityUtils.dpToPx(activity, 10), location[1]);
		}
	}

	public void setMusicSet(MusicSet musicSet) {
		this.musicSet = musicSet;
	}

	protected int getPopupWidth() {
		return DensityUtils.dpToPx(activity, 190);
	}

	public void dismiss() {
		// Dismisses only when a window exists and is showing.
		if (!(popupWindow == null || !popupWindow.isShowing()))
			popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Tag 7 equals sortKeys.length and marks the reverse entry; any other tag is a key index
		// from 0 to 6.
		if (index == sortKeys.length)
			AppSettings.getInstance().setMusicSortReverse(!v.isSelected());
		else
			AppSettings.getInstance().setMusicSortKey(sortKeys[index]);
		MusicManager.getInstance().resortMusic();
		if (musicSet != null && musicSet.getId() > 0) {
			// The set's list is read after resortMusic and saved under the set's id, and the
			// refresh runs after the save in the same task.
			WidgetTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					ArrayList<Music> musics = MusicManager.getInstance().getMusicList(musicSet);
					MusicManager.getInstance().saveMusicOrder(musics, musicSet.getId());
					MusicPlayService.refresh(activity);
				}
			});
		} else
			MusicPlayService.refresh(activity);
		// The window closes at once and does not wait for the saving task.
		popupWindow.dismiss();
	}
}
