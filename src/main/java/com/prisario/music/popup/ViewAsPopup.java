/*
 * Lets the user pick list or grid display for one screen, reusing SortMusicPopup's window and
 * replacing its content and click handling. createView checks the circle of the mode saved for
 * setType. onClick stores the new mode and passes it to the main activity's music set fragment
 * when that fragment exists.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicSetFragment;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.CoverOptions;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.ScreenUtils;

/**
 * List/grid choice. setType selects which screen's setting is read and written.
 */
public class ViewAsPopup extends SortMusicPopup {
	private int setType;

	public ViewAsPopup(Activity activity, int setType) {
		super(activity);
		this.setType = setType;
	}

	@Override
	protected View createView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_view_as, null);
		int iconSize = getIconSize();
		// The saved mode serves directly as an index: 0 checks list, 1 checks grid, and any other
		// value checks neither.
		int index = AppSettings.getInstance().getViewMode(setType);
		int[] tvIds = { R.id.view_as_list, R.id.view_as_grid };
		TextView[] textViews = new TextView[tvIds.length];
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) view.findViewById(tvIds[i]);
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
			textViews[i].setOnClickListener(this);
			// The tag is the mode written back in onClick: 0 for list and 1 for grid.
			textViews[i].setTag(i);
		}
		if (ScreenUtils.isTablet(this.activity))
			view.findViewById(R.id.view_as_title).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		int mode = (Integer) v.getTag();
		AppSettings.getInstance().setViewMode(setType, mode);
		// The cast requires the popup to have been created with a MainActivity. A null fragment
		// only skips the live update, because the setting has already been saved.
		MusicSetFragment musicSetFragment = ((MainActivity) activity).getMusicSetFragment();
		if (musicSetFragment != null)
			musicSetFragment.setViewMode(mode);
		popupWindow.dismiss();
	}
}
