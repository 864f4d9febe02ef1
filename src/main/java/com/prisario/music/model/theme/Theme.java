/*
 * Defines the contract each visual theme fulfils: a flat set of getters for colors and drawables,
 * plus two creators for the play/pause and turntable drawers. Screens can ask the active Theme for
 * a look without knowing which implementation is in use. ThemeFactory picks the implementation
 * from an int.
 */
package com.prisario.music.model.theme;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.prisario.music.view.playpause.PlayPauseView;
import com.prisario.music.view.turntable.TurnTableView;

public interface Theme {
    /**
     * In PinkTheme and TechnologyTheme this sets a LightingColorFilter on the given view,
     * replacing any color filter it already had.
     */
    void applyIconTint(ImageView imageView);

    /**
     * The shown implementations return a new drawer on each call.
     */
    PlayPauseView.PlayPauseDrawer createPlayPauseStyle();

    TurnTableView.TurnTableDrawer createTurnTableStyle();

    Drawable getAddPlaylistButton();

    int getAccentColor();

    Drawable getBackIcon();

    Drawable getBackgroundDrawable();

    int getBackgroundColor();

    int getBlackColor();

    Drawable getButtonBackground();

    Drawable getCircleCheckDrawable();

    Drawable getDarkBackground();

    Drawable getDialogButtonBackground();

    int getDisabledColor();

    int getDividerColor();

    Drawable getDotIndicator();

    Drawable getEqualizerBackground();

    Drawable getEqualizerEffectIcon();

    Drawable getEqualizerIcon();

    Drawable getEqualizerProgressDrawable();

    Drawable getEqualizerThumb();

    Drawable getEqualizerToggleBackground();

    Drawable getHelpIcon();

    int getHintColor();

    int getHintTextColor();

    int getIconColor();

    int getInactiveColor();

    int getLightBackgroundColor();

    int getLightTextColor();

    Drawable getListArrowIcon();

    Drawable getListButtonBackground();

    Drawable getListCycleModeIcon();

    Drawable getListItemBackground();

    Drawable getListModeIcon();

    Drawable getMainButtonBackground();

    Drawable getMainMenuIcon();

    Drawable getMenuToggleDrawable();

    int getMenuSecondaryTextColor();

    int getMenuTextColor();

    Drawable getNextIcon();

    int getNormalTextColor();

    int getOverlayColor();

    /**
     * The shown implementations return a new four-element array per call.
     */
    int[] getPaletteColors();

    Drawable getPanelBackground();

    Drawable getPlayBackground();

    Drawable getPlayListIcon();

    Drawable getPreviousIcon();

    Drawable getPressRippleDrawable();

    int getProgressColor();

    Drawable getProgressDrawable();

    Drawable getProgressThumb();

    Drawable getQueueEditIcon();

    Drawable getRandomModeIcon();

    Drawable getRectCheckDrawable();

    Drawable getRippleDrawable();

    Drawable getSearchBackground();

    Drawable getSearchIcon();

    Drawable getSecondaryButtonBackground();

    Drawable getSelectedDotIndicator();

    Drawable getSeekBarDrawable();

    Drawable getSimpleRectCheckDrawable();

    Drawable getSingleCycleModeIcon();

    Drawable getSolidColorDrawable();

    Drawable getTabDivider();

    Drawable getTertiaryButtonBackground();

    int getTextColorDark();

    /**
     * In PinkTheme, getTintColor, getProgressColor and the seek bar derive from this value. In
     * both shown themes, the check drawable tints derive from it too.
     */
    int getThemeColor();

    int getTintColor();

    Drawable getTitleBackground();

    /**
     * In PinkTheme and TechnologyTheme, this, getListButtonBackground and
     * getDialogButtonBackground all delegate to getButtonBackground.
     */
    Drawable getTitleButtonBackground();

    int getTitleTextColor();

    int getToolbarTextColor();

    Drawable getToggleBackground();

    Drawable getTransparentDrawable();

    int getTranslucentColor();

    Drawable getVolumeIcon();

    Drawable getVolumeProgressDrawable();

    Drawable getVolumeThumb();

    int getWhiteColor();

    int getWhiteTextColor();
}
