/*
 * Shows a dialog listing six themes, highlights the stored choice and applies the one the user
 * taps. show() gives each theme row the current theme's list background and text color and marks
 * the stored index by setting that row pressed. It also registers this object as the click
 * listener of each row. onClick closes the dialog and maps the row to an index from 0 to 5, which
 * applyTheme turns into a theme, saves and applies across the app. show() must run before any
 * click, since it creates the dialog that onClick closes.
 */
package com.prisario.music.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.AppSettings;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.theme.ThemeFactory;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * 主题设置弹窗
 */
public class ThemeDialog implements OnClickListener {
	// 主题标题
	private TextView trendText;
	/**
	 * Row labels; show() uses them only to set the text color.
	 */
	private TextView classicText;
	private TextView pinkText;
	private TextView literatureText;
	private TextView technologyText;
	private TextView goldenText;
	private Context context;
	/**
	 * Created in show(); onClick dismisses it.
	 */
	private Dialog dialog;

	public ThemeDialog(Context context) {
		this.context = context;
	}

	/**
	 * 应用主题
	 */
	private void applyTheme(int index) {
		// The new theme is installed on the application before the index is saved and refreshTheme
		// runs, so the refresh sees the chosen theme.
		MyApplication.instance.theme = ThemeFactory.createTheme(index);
		AppSettings.getInstance().setThemeIndex(index);
		MyApplication.instance.refreshTheme();
	}

	public void show() {
		final Theme theme = MyApplication.instance.theme;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme, null);
		view.setBackgroundColor(theme.getWhiteTextColor());

		View trendContener = view.findViewById(R.id.theme_trend);
		trendContener.setBackgroundDrawable(theme.getListItemBackground());

		View classicContener = view.findViewById(R.id.theme_classic);
		classicContener.setBackgroundDrawable(theme.getListItemBackground());

		View pinkenContener = view.findViewById(R.id.theme_pink);
		pinkenContener.setBackgroundDrawable(theme.getListItemBackground());

		View literaContener = view.findViewById(R.id.theme_literature);
		literaContener.setBackgroundDrawable(theme.getListItemBackground());

		View technolContener = view.findViewById(R.id.theme_technology);
		technolContener.setBackgroundDrawable(theme.getListItemBackground());

		View goldenContener = view.findViewById(R.id.theme_golden);
		goldenContener.setBackgroundDrawable(theme.getListItemBackground());

		// 初始化布局
		trendText = ((TextView) view.findViewById(R.id.theme_trend_text));
		trendText.setTextColor(theme.getInactiveColor());

		classicText = ((TextView) view.findViewById(R.id.theme_classic_text));
		classicText.setTextColor(theme.getInactiveColor());

		pinkText = ((TextView) view.findViewById(R.id.theme_pink_text));
		pinkText.setTextColor(theme.getInactiveColor());

		literatureText = ((TextView) view.findViewById(R.id.theme_literature_text));
		literatureText.setTextColor(theme.getInactiveColor());

		technologyText = ((TextView) view.findViewById(R.id.theme_technology_text));
		technologyText.setTextColor(theme.getInactiveColor());

		goldenText = ((TextView) view.findViewById(R.id.theme_golden_text));
		goldenText.setTextColor(theme.getInactiveColor());

		// 获取主题
		int themeIndex = AppSettings.getInstance().getThemeIndex();

		// 设置主题背景
		switch (themeIndex) {
		case 0:
			trendContener.setPressed(true);
			break;
		case 1:
			classicContener.setPressed(true);
			break;

		case 2:
			pinkenContener.setPressed(true);
			break;
		case 3:
			literaContener.setPressed(true);
			break;
		case 4:
			technolContener.setPressed(true);
			break;
		case 5:
			goldenContener.setPressed(true);
			break;
		default:
			classicContener.setPressed(true);
			break;
		}

		trendContener.setOnClickListener(this);
		classicContener.setOnClickListener(this);
		pinkenContener.setOnClickListener(this);
		literaContener.setOnClickListener(this);
		technolContener.setOnClickListener(this);
		goldenContener.setOnClickListener(this);

		dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(view).setCancelable(true)
				.create();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed only if it is still showing, and the chosen theme is applied
		// after it closes.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		switch (v.getId()) {

		// Row ids map to the same indexes used in show(): trend 0, classic 1, pink 2, literature
		// 3, technology 4, golden 5.
		case R.id.theme_trend:
			applyTheme(0);
			break;

		case R.id.theme_classic:
			applyTheme(1);
			break;

		case R.id.theme_pink:
			applyTheme(2);
			break;
		case R.id.theme_literature:
			applyTheme(3);
			break;
		case R.id.theme_technology:
			applyTheme(4);
			break;
		case R.id.theme_golden:
			applyTheme(5);
			break;

		}

	}

}
