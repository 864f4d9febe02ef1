/*
 * Shows a small menu for the play queue with three entries: add songs opens the album picker, add
 * to opens a playlist dialog for the current queue, and delete opens the queue delete dialog. The
 * constructor configures the window once, while show rebuilds the content through createView on
 * every call, so the current theme's colors apply each time. The fragment manager passed in hosts
 * both dialogs, and any tap dismisses the window after its action.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.theme.DefaultTheme;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.theme.TechnologyTheme;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.AndroidUtil;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;

public class QueueMorePopup implements View.OnClickListener {
	protected Activity activity;
	protected PopupWindow popupWindow;
	protected View anchorView;
	/**
	 * Read from the application in createView at each show and used to style every entry.
	 */
	private Theme theme;
	protected android.support.v4.app.FragmentManager fragmentManager;

	public QueueMorePopup(Activity activity, android.support.v4.app.FragmentManager fragmentManager) {
		this.activity = activity;
		this.fragmentManager = fragmentManager;
		popupWindow = new PopupWindow(activity);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Fixed width of 120dp; the height follows the content.
		popupWindow.setWidth(DensityUtils.dpToPx(activity, 120));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	}

	private View createView() {
		theme = MyApplication.instance.theme;
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Only themes other than DefaultTheme and TechnologyTheme get the popup_menu_bg
		// background; for those two themes the window background is left unchanged.
		if (!(theme instanceof DefaultTheme) && !(theme instanceof TechnologyTheme))
			popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_menu_bg));
		View view = inflater.inflate(R.layout.popup_queue_more, null);
		// Each of the three entries gets the same list-item background, menu text color and this
		// listener, which later tells them apart by id.
		TextView textView = (TextView) view.findViewById(R.id.more_add_songs);
		textView.setBackgroundDrawable(theme.getListItemBackground());
		textView.setTextColor(theme.getMenuTextColor());
		textView.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.more_add_to);
		textView.setBackgroundDrawable(theme.getListItemBackground());
		textView.setTextColor(theme.getMenuTextColor());
		textView.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.more_delete_empty);
		textView.setBackgroundDrawable(theme.getListItemBackground());
		textView.setTextColor(theme.getMenuTextColor());
		textView.setOnClickListener(this);
		return view;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		// The anchor's screen y becomes the vertical offset from the top of the screen; its x is
		// not used.
		anchor.getLocationOnScreen(location);
		// The view is rebuilt here rather than in the constructor, so a theme change between shows
		// is picked up.
		View view = createView();
		popupWindow.setContentView(view);
		this.anchorView = anchor;
		if (!ScreenUtils.isTablet(activity)) {
			// The menu is placed 5dp from the right edge. On phones it
			// covers the anchor; on tablets it drops below it.
			popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(activity, 5), location[1]);
		} else {
			popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(activity, 5), location[1] + anchor.getHeight());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_delete_empty:
			DeleteDialog.newInstance(DeleteDialog.MODE_QUEUE).show(fragmentManager, null);
			break;
		case R.id.more_add_to:
			AddToPlaylistDialog.newInstance(MyApplication.instance.getQueue()).show(fragmentManager, null);
			break;
		case R.id.more_add_songs:
			AndroidUtil.start(activity, ActivitySelectAlbums.class);
			break;
		default:
			break;
		}
		// Placed after the switch so the window closes for every tap, including ids with no
		// action.
		popupWindow.dismiss();
	}
}
