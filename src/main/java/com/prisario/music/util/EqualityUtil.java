/*
 * Small helpers: null-aware string equality, mm:ss time formatting, the theme accent colour, and
 * intents that address MusicPlayService with an action and an optional int.
 */
package com.prisario.music.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;

import java.util.Locale;

public class EqualityUtil {

	public static boolean isEqual(String a, String b) {
		// Two nulls count as equal.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * For example 65000 ms gives "01:05".
	 */
	public static String formatTime(int ms) {
		// Minutes are not folded into hours: 3700000 ms gives 3700 s, shown as "61:40".
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * For example 65432 ms gives "01:05.432".
	 */
	public static String formatTimeWithMillis(int ms) {
		return formatTime(ms) + String.format(Locale.US, ".%03d", ms % 1000);
	}

	public static int getAccentColor(Context context) {
		return MyApplication.instance.theme.getThemeColor();
	}

	public static Intent getActionIntent(Context context, String action) {
		return new Intent(context, MusicPlayService.class).setAction(action);
	}

	public static Intent getActionIntent(Context context, String action, int data) {
		// This key must match MusicPlayService's EXTRA_DATA, which reads the int back.
		return getActionIntent(context, action).putExtra("music_action_data", data);
	}
}
