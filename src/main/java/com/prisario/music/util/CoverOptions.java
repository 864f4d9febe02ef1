/*
 * Picks default cover drawables by set id and builds coloured drawables for the theme: tinted
 * copies of resources, solid fills, and a rounded background whose pressed colour is derived from
 * the normal one.
 */
package com.prisario.music.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

/**
 * Default covers of the set types and the tinted drawables the themes build.
 */
public class CoverOptions {

	/**
	 * Default cover of a set: -4 artist, -5 album, -6 folder, -8 genre, above 0 a playlist, else a
	 * song.
	 */
	public static int getCoverResource(int setId, boolean large) {
		switch (setId) {
		case -4:
			return R.drawable.default_cover_artist;
		case -5:
			return R.drawable.default_cover_album;
		case -6:
			return R.drawable.default_cover_folder;
		case -8:
			return R.drawable.default_cover_genre;
		default:
			return setId > 0 ? R.drawable.default_cover_playlist : R.drawable.default_cover_music;
		}
	}

	public static ColorFilter createColorFilter(int color) {
		return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public static Drawable tintDrawable(Drawable drawable, int color) {
		if (drawable == null) {
			return null;
		}
		// mutate keeps the filter from reaching other drawables that share this one's state.
		Drawable tinted = drawable.mutate();
		tinted.setColorFilter(createColorFilter(color));
		return tinted;
	}

	public static Drawable createTintedDrawable(Context context, int resId, int color) {
		// newDrawable makes a separate instance from the resource's shared state before it is
		// tinted.
		return tintDrawable(context.getResources().getDrawable(resId).getConstantState().newDrawable(), color);
	}

	public static Drawable createSolidDrawable(int color) {
		return new ColorDrawable(color);
	}

	/**
	 * Rounded background in the given colour, darker while pressed.
	 */
	public static Drawable createSeekBarDrawable(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Brightness drops to 80%; for example, a value of 1.0 becomes 0.8.
		hsv[2] *= 0.8f;
		StateListDrawable drawable = new StateListDrawable();
		// The alpha of the original colour is kept for the pressed shade.
		drawable.addState(new int[] { android.R.attr.state_pressed }, createRounded(Color.HSVToColor(Color.alpha(color), hsv)));
		// The empty state set matches any state, so it must come after the pressed entry, which is
		// matched first.
		drawable.addState(new int[0], createRounded(color));
		return drawable;
	}

	private static Drawable createRounded(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// The radius is 8 pixels and does not scale with screen density.
		drawable.setCornerRadius(8);
		return drawable;
	}
}
