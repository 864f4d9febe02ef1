/*
 * Sort menu for the album list that reuses the window set up by SortMusicPopup and replaces its
 * content and click handling. createView marks the saved album sort key with a tinted checked
 * circle and the reverse option with a tinted checked box. onClick stores the chosen key or the
 * flipped reverse flag, re-sorts albums, refreshes the play service and closes the menu.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.ScreenUtils;

public class SortAlbumPopup extends SortMusicPopup {

	/**
	 * Order matches the first four entries in createView; the saved key must equal one of these
	 * strings exactly for its circle to show as checked.
	 */
	private static final String[] albumSortKeys = new String[] { "album", "artist", "year", "count(musictbl._id)" };

	public SortAlbumPopup(Activity activity) {
		super(activity);
	}

	@Override
	protected View createView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_album, null);
		int iconSize = getIconSize();
		int index = indexOf(albumSortKeys, AppSettings.getInstance().getAlbumSortKey());
		// Five views: four sort keys at indexes 0 to 3 and the reverse toggle at index 4.
		TextView[] textViews = new TextView[5];
		int[] tvIds = new int[] { R.id.sort_album_title, R.id.sort_album_artist, R.id.sort_album_year, R.id.sort_album_music_count, R.id.sort_reverse };
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) view.findViewById(tvIds[i]);
			if (i < textViews.length - 1) {
				Drawable drawable;
				if (index == i) {
					textViews[i].setSelected(true);
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_circle_checked);
					drawable.setColorFilter(CoverOptions.createColorFilter(MyApplication.instance.theme.getThemeColor()));
				} else {
					drawable = this.activity.getResources().getDrawable(R.drawable.ic_circle_unchecked);
					textViews[i].setSelected(false);
				}
				drawable.setBounds(0, 0, iconSize, iconSize);
				textViews[i].setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable;
				if (AppSettings.getInstance().isAlbumSortReverse()) {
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
			// The tag is the position, which onClick uses to index albumSortKeys or, at 4, to
			// toggle reverse.
			textViews[i].setTag(i);
		}
		if (ScreenUtils.isTablet(this.activity))
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Index 4 equals albumSortKeys.length and marks the reverse entry. Its selected state
		// holds the saved flag, so the new value is its negation; for example, a checked box
		// stores false.
		if (index == albumSortKeys.length)
			AppSettings.getInstance().setAlbumSortReverse(!v.isSelected());
		else
			AppSettings.getInstance().setAlbumSortKey(albumSortKeys[index]);
		// The albums are re-sorted only after the new setting is stored, so the resort reads the
		// updated choice.
		MusicManager.getInstance().resortAlbums();
		MusicPlayService.refresh(activity);
		popupWindow.dismiss();
	}
}
