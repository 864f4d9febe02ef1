/*
 * Sort menu for the artist list that reuses the window set up by SortMusicPopup and replaces its
 * content and click handling. createView checks the circle of the saved artist sort key and the
 * reverse box when that flag is set, tinting checked icons with the theme color. onClick saves the
 * selection, re-sorts the artists, refreshes the play service and closes the menu.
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

public class SortArtistPopup extends SortMusicPopup {
	
	/**
	 * Two keys that match the first two entries in createView; the third entry, at index 2, is the
	 * reverse toggle.
	 */
	private static final String[] artistSortKeys = new String[] {"artist","count(musictbl._id)"};

	public SortArtistPopup(Activity activity) {
		super(activity);
	}

	@Override
	protected View createView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_artist, null);
		int iconSize = getIconSize();
		// indexOf returns -1 when the saved key is not in the list, and then no circle is checked.
		int index = indexOf(artistSortKeys, AppSettings.getInstance().getArtistSortKey());
		int[] tvIds = new int[]{R.id.sort_artist_title,R.id.sort_artist_music_count,R.id.sort_reverse};
		// The array size follows tvIds, so adding a sort option means extending tvIds and
		// artistSortKeys in the same order.
		TextView[] textViews = new TextView[tvIds.length];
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
				if (AppSettings.getInstance().isArtistSortReverse()) {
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
			// The tag is the position that onClick reads back.
			textViews[i].setTag(i);
		}
		if (ScreenUtils.isTablet(this.activity))
			view.findViewById(R.id.sort_title).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Tag 2 equals artistSortKeys.length and marks the reverse entry; for example, a reverse
		// box shown checked leads to setArtistSortReverse(false).
		if (index == artistSortKeys.length)
			AppSettings.getInstance().setArtistSortReverse(!v.isSelected());
		else
			AppSettings.getInstance().setArtistSortKey(artistSortKeys[index]);
		MusicManager.getInstance().resortArtists();
		MusicPlayService.refresh(activity);
		popupWindow.dismiss();
	}
}
