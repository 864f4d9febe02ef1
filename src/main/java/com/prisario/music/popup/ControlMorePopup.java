/*
 * Builds a themed overflow menu in a PopupWindow. Its items open the equalizer, scan and settings
 * screens, open the theme and sleep-timer dialogs, toggle desktop lyrics, share a store link, or
 * ask to exit. The constructor configures the window once, and each show call inflates a fresh
 * content view through createView, which rebinds every item field and starts the timeUpdater loop
 * on sleepTimeText. That loop reposts itself every second until the dismiss listener removes it.
 * The activity passed in must be a MainActivity, because timeUpdater casts it to read the sleep
 * time.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.util.GuideHelper;
import com.prisario.music.model.theme.DefaultTheme;
import com.prisario.music.model.theme.TechnologyTheme;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.service.DeskLrcService;
import com.widget.library.AndroidUtil;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;
import com.widget.library.ToastUtils;

public class ControlMorePopup implements OnClickListener {

	protected Activity activity;

	protected PopupWindow popupWindow;
	protected View anchorView;
	/**
	 * Read again from the application on every createView, so a theme changed between openings
	 * applies the next time the menu is shown.
	 */
	private Theme theme;

	private View equalizerItem;
	private View skinItem;
	private View scanItem;
	private View sleepItem;
	private View deskLrcItem;
	private View shareItem;
	private View settingItem;
	private View exitItem;

	private TextView equalizerText;
	private TextView skinText;
	private TextView scanText;
	private TextView sleepText;
	private TextView sleepTimeText;
	private TextView deskLrcText;
	private TextView shareText;
	private TextView settingText;
	private TextView exitText;
	private ImageView sleepBackImage;
	private ImageView deskLrcImage;

	public ControlMorePopup(Activity activity) {
		this.activity = activity;
		popupWindow = new PopupWindow(activity);
		// Focusable plus outside-touchable lets a touch outside the window close it. The width is
		// a fixed 220 dp converted to pixels, and the height wraps the inflated layout.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(DensityUtils.dpToPx(activity, 220.0F));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// timeUpdater schedules itself again on every run, so removing it here is the only
				// thing that stops the once-per-second refresh after the menu closes.
				sleepTimeText.removeCallbacks(timeUpdater);
			}
		});
	}

	private View createView() {
		theme = MyApplication.instance.theme;
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Only themes other than DefaultTheme and TechnologyTheme get popup_menu_bg here. For
		// those two, the window keeps the background it already has.
		if (!(theme instanceof DefaultTheme) && !(theme instanceof TechnologyTheme)) {
			popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popup_menu_bg));
		}
		View view = inflater.inflate(R.layout.popup_control_more, null);
		equalizerItem = view.findViewById(R.id.menu_equalizer);
		skinItem = view.findViewById(R.id.menu_skin);
		scanItem = view.findViewById(R.id.menu_scan);
		deskLrcItem = view.findViewById(R.id.menu_desk_lrc);
		sleepItem = view.findViewById(R.id.menu_sleep);
		shareItem = view.findViewById(R.id.menu_share);
		settingItem = view.findViewById(R.id.menu_setting);
		exitItem = view.findViewById(R.id.menu_exit);

		equalizerItem.setOnClickListener(this);
		skinItem.setOnClickListener(this);
		scanItem.setOnClickListener(this);
		deskLrcItem.setOnClickListener(this);
		sleepItem.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);
		exitItem.setOnClickListener(this);

		equalizerText = (TextView) view.findViewById(R.id.menu_equalizer_text);
		skinText = (TextView) view.findViewById(R.id.menu_skin_text);
		scanText = (TextView) view.findViewById(R.id.menu_scan_text);
		sleepText = (TextView) view.findViewById(R.id.menu_sleep_text);
		deskLrcText = (TextView) view.findViewById(R.id.menu_desk_lrc_text);
		shareText = (TextView) view.findViewById(R.id.menu_share_text);
		settingText = (TextView) view.findViewById(R.id.menu_setting_text);
		exitText = (TextView) view.findViewById(R.id.menu_exit_text);
		deskLrcImage = (ImageView) view.findViewById(R.id.menu_desk_lrc_image);
		// The toggle is initialised from the stored desktop-lyrics flag each time the view is
		// built, so it always reflects the saved setting when the menu opens.
		boolean selected = AppSettings.getInstance().isDeskLrcEnabled();
		deskLrcImage.setSelected(selected);
		sleepTimeText = (TextView) view.findViewById(R.id.menu_sleep_time);
		sleepBackImage = (ImageView) view.findViewById(R.id.menu_sleep_back);
		// Starts the refresh loop through the text view's message queue, so the first update runs
		// after the current UI work rather than inside createView.
		sleepTimeText.post(timeUpdater);

		// Theme drawables and colours are applied only after every view has been looked up, so
		// each item, label, toggle and arrow follows the theme read at the start of this method.
		equalizerItem.setBackgroundDrawable(theme.getListItemBackground());
		skinItem.setBackgroundDrawable(theme.getListItemBackground());
		scanItem.setBackgroundDrawable(theme.getListItemBackground());
		sleepItem.setBackgroundDrawable(theme.getListItemBackground());
		deskLrcItem.setBackgroundDrawable(theme.getListItemBackground());
		shareItem.setBackgroundDrawable(theme.getListItemBackground());
		settingItem.setBackgroundDrawable(theme.getListItemBackground());
		exitItem.setBackgroundDrawable(theme.getListItemBackground());
		equalizerText.setTextColor(theme.getMenuTextColor());
		skinText.setTextColor(theme.getMenuTextColor());
		scanText.setTextColor(theme.getMenuTextColor());
		sleepText.setTextColor(theme.getMenuTextColor());
		deskLrcText.setTextColor(theme.getMenuTextColor());
		shareText.setTextColor(theme.getMenuTextColor());
		settingText.setTextColor(theme.getMenuTextColor());
		exitText.setTextColor(theme.getMenuTextColor());
		sleepTimeText.setTextColor(theme.getMenuSecondaryTextColor());
		deskLrcImage.setImageDrawable(theme.getMenuToggleDrawable());
		sleepBackImage.setImageDrawable(theme.getListArrowIcon());
		return view;
	}

	// refreshes the sleep timer text every second while the popup is shown
	private Runnable timeUpdater = new Runnable() {
		@Override
		public void run() {
			// A null text leaves the previous label untouched, but the next run is still
			// scheduled, so the loop continues until the dismiss listener removes it.
			String time = ((MainActivity) activity).getSleepTimeText();
			if (time != null) {
				sleepTimeText.setText(time);
			}
			sleepTimeText.postDelayed(this, 1000);
		}
	};

	/**
	 * The anchor's screen position is read before the content is built. The window sits 5 dp from
	 * the right edge; y is the anchor's top on phones and its bottom on tablets. For example, an
	 * anchor at y 120 px with height 48 px gives y 168 on a tablet.
	 */
	public void show(View view) {
		int[] points = new int[2];
		view.getLocationOnScreen(points);
		View contentView = createView();
		popupWindow.setContentView(contentView);
		anchorView = view;
		if (!ScreenUtils.isTablet(activity)) {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(activity, 5.0F), points[1]);
		} else {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(activity, 5.0F),
					points[1] + view.getHeight());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_equalizer:
			popupWindow.dismiss();
			AndroidUtil.start(activity, ActivityEqualizer.class);
			break;
		case R.id.menu_skin:
			popupWindow.dismiss();
			new ThemeDialog(activity).show();
			break;
		case R.id.menu_scan:
			popupWindow.dismiss();
			AndroidUtil.start(activity, ScanMusicActivity.class);
			break;
		case R.id.menu_sleep:
			popupWindow.dismiss();
			new SleepTimerDialog(activity).show();
			break;
		case R.id.menu_desk_lrc:
			// Desktop lyrics is the only item that keeps the window open. The toggle flips in
			// place, a tip toast reflects the new state, the flag is stored, and DeskLrcService is
			// notified after the value is already written.
			boolean nextSelect = !deskLrcImage.isSelected();
			deskLrcImage.setSelected(nextSelect);
			ToastUtils.showToast(activity,
					nextSelect ? R.string.desk_lrc_show_tip : R.string.desk_lrc_dismiss_tip);
			AppSettings.getInstance().setDeskLrcEnabled(nextSelect);
			DeskLrcService.sendPreferenceChanged(activity);
			break;
		case R.id.menu_share:
			popupWindow.dismiss();
			String title = activity.getString(R.string.slidingmenu_share);
			// The share text is the share_message string with the Play Store listing URL for this
			// package appended directly, with no separator added; a package named com.x ends the
			// text with details?id=com.x.
			String text = activity.getString(R.string.share_message)
					+ "https://play.google.com/store/apps/details?id="
					+ activity.getPackageName();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(intent, title));
			break;
		case R.id.menu_setting:
			popupWindow.dismiss();
			AndroidUtil.start(activity, SettingActivity.class);
			break;
		case R.id.menu_exit:
			popupWindow.dismiss();
			// The application exits only if the confirmation given by GuideHelper runs the
			// callback; cancelling leaves everything as it was.
			GuideHelper.confirmExit(activity, new Runnable() {

				@Override
				public void run() {
					MyApplication.instance.exit();
				}
			});
			break;

		}

	}
}
