/*
 * Implements Theme with fixed colors and with drawables built from the application's resources.
 * Most methods either load one resource, pair a normal and a pressed resource through
 * StateDrawables, or build a layered or state-list drawable in code. Several methods delegate to
 * others (button backgrounds, the search icon, the progress and check colors), so changing the
 * target method changes all of them. The object keeps no state apart from the Resources handle.
 */
package com.prisario.music.model.theme;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.view.playpause.PlayPauseView;
import com.prisario.music.view.playpause.TrendPlayPauseDrawer;
import com.prisario.music.view.turntable.TrendEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.StateDrawables;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class TrendTheme implements Theme {

	/**
	 * Taken from MyApplication.instance, so that instance must exist before a TrendTheme is
	 * constructed.
	 */
	private Resources resources;

	public TrendTheme() {
		resources = MyApplication.instance.getResources();
	}

	@Override
	public Drawable getPlayBackground() {
		return resources.getDrawable(R.drawable.trend_main_play_bg);
	}

	/**
	 * Passes the plain image and its _press variant, in that order, to StateDrawables. The other
	 * two-resource calls below follow the same pattern.
	 */
	@Override
	public Drawable getEqualizerBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_main_play_list, R.drawable.trend_main_play_list_press });
	}

	/**
	 * This theme supplies no separate playlist icon. Callers must handle the null return.
	 */
	@Override
	public Drawable getPlayListIcon() {
		return null;
	}

	@Override
	public Drawable getEqualizerToggleBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_main_equalizer, R.drawable.trend_main_equalizer_press });
	}

	/**
	 * Returns null like getPlayListIcon, so callers must handle a missing equalizer icon.
	 */
	@Override
	public Drawable getEqualizerIcon() {
		return null;
	}

	/**
	 * The main, secondary and tertiary buttons all use the same pair of resources.
	 */
	@Override
	public Drawable getMainButtonBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_main_btn_bg, R.drawable.trend_main_btn_bg_press });
	}

	@Override
	public Drawable getSecondaryButtonBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_main_btn_bg, R.drawable.trend_main_btn_bg_press });
	}

	@Override
	public Drawable getTertiaryButtonBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_main_btn_bg, R.drawable.trend_main_btn_bg_press });
	}

	@Override
	public Drawable getSingleCycleModeIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_mode_single_cycle);
	}

	@Override
	public Drawable getListModeIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_mode_list);
	}

	@Override
	public Drawable getListCycleModeIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_mode_list_cycle);
	}

	@Override
	public Drawable getRandomModeIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_mode_rendom);
	}

	@Override
	public Drawable getPreviousIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_previous);
	}

	@Override
	public Drawable getNextIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_next);
	}

	@Override
	public Drawable getVolumeIcon() {
		return resources.getDrawable(R.drawable.trend_main_btn_volume);
	}

	/**
	 * Delegates to getSearchBackground, so both always use the same images.
	 */
	@Override
	public Drawable getSearchIcon() {
		return getSearchBackground();
	}

	/**
	 * Passes the on image first and the off image second to the checked-state helper.
	 */
	@Override
	public Drawable getToggleBackground() {
		return StateDrawables.checkedStateDrawable(resources, new int[] { R.drawable.trend_toggle_on, R.drawable.trend_toggle_off });
	}

	@Override
	public Drawable getButtonBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_button_bg, R.drawable.trend_button_bg_press });
	}

	/**
	 * This method and the next two delegate to getButtonBackground, so all button backgrounds
	 * share one look.
	 */
	@Override
	public Drawable getTitleButtonBackground() {
		return getButtonBackground();
	}

	@Override
	public Drawable getListButtonBackground() {
		return getButtonBackground();
	}

	@Override
	public Drawable getDialogButtonBackground() {
		return getButtonBackground();
	}

	@Override
	public int getAccentColor() {
		return Color.WHITE;
	}

	/**
	 * Sets the bounds to the drawable's minimum size, so it can go straight to APIs that need
	 * preset bounds, such as TextView.setCompoundDrawables.
	 */
	@Override
	public Drawable getEqualizerEffectIcon() {
		Drawable drawable = StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_equalizer_effect_right, R.drawable.trend_equalizer_effect_right_press });
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	@Override
	public int getHintTextColor() {
		return 0xff666666;
	}

	/**
	 * ProgressBar finds layers by the ids android.R.id.background and android.R.id.progress. The
	 * progress layer is a vertical ClipDrawable anchored at the bottom, so its fill grows upward
	 * as its level goes from 0 to 10000.
	 */
	@Override
	public Drawable getEqualizerProgressDrawable() {
		Drawable drawableBackground = resources.getDrawable(R.drawable.trend_equalizer_progress_bg);
		Drawable drawableProgress = new ClipDrawable(resources.getDrawable(R.drawable.trend_equalizer_progress), Gravity.BOTTOM, ClipDrawable.VERTICAL);
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { drawableBackground, drawableProgress });
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		return layerDrawable;
	}

	@Override
	public Drawable getEqualizerThumb() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_equalizer_thumb, R.drawable.trend_equalizer_thumb_press });
	}

	@Override
	public PlayPauseView.PlayPauseDrawer createPlayPauseStyle() {
		return new TrendPlayPauseDrawer();
	}

	/**
	 * Multiplies each RGB channel by 0x99/0xff, then adds 1 to blue: white (255, 255, 255) becomes
	 * (153, 153, 154).
	 */
	@Override
	public void applyIconTint(ImageView imageView) {
		imageView.setColorFilter(new LightingColorFilter(0xff999999, 0x00000001));
	}

	@Override
	public Drawable getVolumeThumb() {
		return resources.getDrawable(R.drawable.trend_volume_thume);
	}

	@Override
	public Drawable getHelpIcon() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_help, R.drawable.trend_help_press });
	}

	/**
	 * Same value as getThemeColor, but a separate literal, so changing one does not change the
	 * other.
	 */
	@Override
	public int getTintColor() {
		return 0xffef6367;
	}

	@Override
	public int getTextColorDark() {
		return 0xff333333;
	}

	@Override
	public Drawable getTabDivider() {
		return resources.getDrawable(R.drawable.tab_divider);
	}

	/**
	 * A StateListDrawable uses the first entry whose state matches, so the SELECTED entry must
	 * come before the catch-all EMPTY_STATE entry. The checked image is tinted with getThemeColor,
	 * and setState starts the drawable on the unchecked image.
	 */
	@Override
	public Drawable getCircleCheckDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawableChecked = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_circle_checked, getThemeColor());
		Drawable drawableNormal = resources.getDrawable(R.drawable.ic_circle_unchecked);
		stateListDrawable.addState(StateDrawables.SELECTED, drawableChecked);
		stateListDrawable.addState(StateDrawables.EMPTY_STATE, drawableNormal);
		stateListDrawable.setState(StateDrawables.EMPTY_STATE);
		return stateListDrawable;
	}

	@Override
	public int[] getPaletteColors() {
		// Four opaque colors, returned as a new array on each call.
		return new int[] { 0xffe00241, 0xff991239, 0xff520b1f, 0xff380816 };
	}

	@Override
	public int getTitleTextColor() {
		return 0xff333333;
	}

	@Override
	public int getDisabledColor() {
		return Color.GRAY;
	}

	/**
	 * Entry order sets priority: a disabled box shows the gray-tinted check (0xcc alpha) even when
	 * it is also selected, then the selected check, then the empty box.
	 */
	@Override
	public Drawable getRectCheckDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawableChecked = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, getThemeColor());
		Drawable drawableNormal = resources.getDrawable(R.drawable.ic_rect_unchecked);
		Drawable drawableDisabled = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, 0xccCCCCCC);
		stateListDrawable.addState(StateDrawables.DISABLED, drawableDisabled);
		stateListDrawable.addState(StateDrawables.SELECTED, drawableChecked);
		stateListDrawable.addState(StateDrawables.EMPTY_STATE, drawableNormal);
		stateListDrawable.setState(StateDrawables.EMPTY_STATE);
		return stateListDrawable;
	}

	@Override
	public int getOverlayColor() {
		// Black at alpha 0x1a, about 10% opacity.
		return 0x1a000000;
	}

	@Override
	public Drawable getSolidColorDrawable() {
		return CoverOptions.createSolidDrawable(Color.WHITE);
	}

	/**
	 * Opaque white, then black at about 5% opacity (alpha 0x0d).
	 */
	@Override
	public Drawable getRippleDrawable() {
		return StateDrawables.solidStateDrawable(0xffffffff, 0x0d000000);
	}

	@Override
	public int getDividerColor() {
		return 0xfff5f5f5;
	}

	@Override
	public int getWhiteColor() {
		return Color.WHITE;
	}

	@Override
	public int getLightBackgroundColor() {
		return 0xfff1f1f1;
	}

	@Override
	public Drawable getAddPlaylistButton() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.trend_add_playlist, R.drawable.trend_add_playlist_press });
	}

	/**
	 * Uses the untinted checked image. Unlike the two check drawables above, it does not call
	 * setState.
	 */
	@Override
	public Drawable getSimpleRectCheckDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawableChecked = resources.getDrawable(R.drawable.ic_rect_checked);
		Drawable drawableNormal = resources.getDrawable(R.drawable.ic_rect_unchecked);
		stateListDrawable.addState(StateDrawables.SELECTED, drawableChecked);
		stateListDrawable.addState(StateDrawables.EMPTY_STATE, drawableNormal);
		return stateListDrawable;
	}

	/**
	 * White at alpha 0x1a, then 0x0d, for use on dark surfaces.
	 */
	@Override
	public Drawable getPressRippleDrawable() {
		return StateDrawables.solidStateDrawable(0x1affffff, 0x0dffffff);
	}

	@Override
	public Drawable getMenuToggleDrawable() {
		// Lists the off image before the on image, the reverse of the order getToggleBackground
		// passes to checkedStateDrawable.
		return StateDrawables.selectedStateDrawable(resources, new int[] { R.drawable.trend_menu_toggle_off, R.drawable.trend_menu_toggle_on });
	}

	@Override
	public int getMenuTextColor() {
		return 0xff333333;
	}

	@Override
	public int getMenuSecondaryTextColor() {
		return 0xff999999;
	}

	@Override
	public Drawable getListArrowIcon() {
		return resources.getDrawable(R.drawable.ic_list_arrow_w);
	}

	@Override
	public Drawable getListItemBackground() {
		// The second color, 0xfff5f5f5, is the same value getDividerColor returns.
		return StateDrawables.solidStateDrawable(0xffffffff, 0xfff5f5f5);
	}

	@Override
	public int getWhiteTextColor() {
		return Color.WHITE;
	}

	@Override
	public int getInactiveColor() {
		return 0xff93969a;
	}

	/**
	 * Built from solid colors rather than images. The progress layer clips horizontally from the
	 * left, and the ids let a ProgressBar or SeekBar find both layers.
	 */
	@Override
	public Drawable getVolumeProgressDrawable() {
		Drawable drawableBackground = new ColorDrawable(0xffd2d3d5);
		Drawable drawableProgress = new ClipDrawable(new ColorDrawable(0xffea585f), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { drawableBackground, drawableProgress });
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		return layerDrawable;
	}

	@Override
	public TurnTableView.TurnTableDrawer createTurnTableStyle() {
		return new TrendEqualizerDrawer();
	}

	/**
	 * Also used to tint the check drawables and the seek bar, and returned by getProgressColor.
	 */
	@Override
	public int getThemeColor() {
		return 0xffef6367;
	}

	/**
	 * The theme color's RGB with alpha 0x55, about 33% opacity.
	 */
	@Override
	public int getTranslucentColor() {
		return 0x55ef6367;
	}

	@Override
	public int getLightTextColor() {
		return Color.WHITE;
	}

	/**
	 * The title and panel backgrounds share one color, returned as a new ColorDrawable on each
	 * call.
	 */
	@Override
	public Drawable getTitleBackground() {
		return new ColorDrawable(0xff2c2d32);
	}

	@Override
	public Drawable getPanelBackground() {
		return new ColorDrawable(0xff2c2d32);
	}

	@Override
	public Drawable getTransparentDrawable() {
		return new ColorDrawable(0x00000000);
	}

	@Override
	public Drawable getBackIcon() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.ic_back, R.drawable.ic_back_pressed });
	}

	@Override
	public int getBlackColor() {
		return 0xffeeeeef;
	}

	@Override
	public int getToolbarTextColor() {
		return 0xff606060;
	}

	@Override
	public Drawable getSearchBackground() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.ic_search, R.drawable.ic_search_pressed });
	}

	@Override
	public Drawable getMainMenuIcon() {
		return StateDrawables.resourceStateDrawable(resources, new int[] { R.drawable.ic_main_menu, R.drawable.ic_main_menu_press });
	}

	@Override
	public Drawable getQueueEditIcon() {
		return resources.getDrawable(R.drawable.trend_queue_edit);
	}

	@Override
	public Drawable getDotIndicator() {
		return resources.getDrawable(R.drawable.trend_main_dot);
	}

	@Override
	public Drawable getSelectedDotIndicator() {
		return resources.getDrawable(R.drawable.trend_main_dot_select);
	}

	/**
	 * Same layering and ids as getEqualizerProgressDrawable, but the progress image is clipped
	 * horizontally from the left for a left-to-right fill.
	 */
	@Override
	public Drawable getProgressDrawable() {
		Drawable bgProgress = resources.getDrawable(R.drawable.trend_main_progress_bg);
		Drawable progress = new ClipDrawable(resources.getDrawable(R.drawable.trend_main_progress), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { bgProgress, progress });
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		return layerDrawable;
	}

	/**
	 * Built in code from the theme color, so it changes along with getThemeColor.
	 */
	@Override
	public Drawable getSeekBarDrawable() {
		return CoverOptions.createSeekBarDrawable(getThemeColor());
	}

	@Override
	public Drawable getProgressThumb() {
		return resources.getDrawable(R.drawable.trend_main_progress_thumb);
	}

	/**
	 * Delegates to getThemeColor so the progress color stays in step with it.
	 */
	@Override
	public int getProgressColor() {
		return getThemeColor();
	}

	@Override
	public Drawable getBackgroundDrawable() {
		return new ColorDrawable(0xffeaeaea);
	}

	/**
	 * A color value distinct from the 0xffeaeaea ColorDrawable that getBackgroundDrawable returns.
	 */
	@Override
	public int getBackgroundColor() {
		return 0xfffff5ed;
	}

	@Override
	public Drawable getDarkBackground() {
		return new ColorDrawable(0xffd0d0d0);
	}

	@Override
	public int getIconColor() {
		return Color.WHITE;
	}

	@Override
	public int getNormalTextColor() {
		return 0xff555555;
	}

	@Override
	public int getHintColor() {
		return 0xff999999;
	}

}
