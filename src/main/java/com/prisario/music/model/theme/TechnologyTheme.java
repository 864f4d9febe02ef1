/*
 * Supplies the technology look through the same Theme contract. More of its surfaces are plain
 * ColorDrawable fills instead of resources: the tab divider, panel, dark background, and both the
 * main and volume progress bars. Several icons come from shared ic_ resources rather than
 * technology_ ones. The base color literal appears separately as the accent, tint, theme color,
 * progress fill, dark background and first palette entry, so changing it means editing each site.
 * Only getThemeColor feeds the check drawables and the seek bar. No getter stores what it builds
 * in a field.
 */
package com.prisario.music.model.theme;

import android.content.res.Resources;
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
import com.prisario.music.view.playpause.TechnologyPlayPauseDrawer;
import com.prisario.music.view.turntable.TechnologyEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.StateDrawables;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class TechnologyTheme implements Theme {
    /**
     * The only state, set once in the constructor from the application object and used by every
     * resource-backed getter.
     */
    private Resources resources;

    public TechnologyTheme() {
        // Throws a NullPointerException if MyApplication.instance is still unassigned, so the
        // application object must exist before this theme is built.
        this.resources = MyApplication.instance.getResources();
    }

    @Override
    public Drawable getPlayBackground() {
        return this.resources.getDrawable(R.drawable.technology_main_play_bg);
    }

    @Override
    public Drawable getEqualizerBackground() {
        // Uses the same pair as getEqualizerToggleBackground. The second id is the _press variant,
        // and both getters must be edited together to stay identical.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_main_equalizer_bg, R.drawable.technology_main_equalizer_bg_press});
    }

    @Override
    public Drawable getPlayListIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_play_list);
    }

    @Override
    public Drawable getEqualizerToggleBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_main_equalizer_bg, R.drawable.technology_main_equalizer_bg_press});
    }

    @Override
    public Drawable getEqualizerIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_equalizer);
    }

    @Override
    public Drawable getMainButtonBackground() {
        // The main, secondary and tertiary buttons all pass the identical technology_main_btn_bg
        // pair.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_main_btn_bg, R.drawable.technology_main_btn_bg_press});
    }

    @Override
    public Drawable getSecondaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_main_btn_bg, R.drawable.technology_main_btn_bg_press});
    }

    @Override
    public Drawable getTertiaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_main_btn_bg, R.drawable.technology_main_btn_bg_press});
    }

    @Override
    public Drawable getSingleCycleModeIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_mode_single_cycle);
    }

    @Override
    public Drawable getListModeIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_mode_list);
    }

    @Override
    public Drawable getListCycleModeIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_mode_list_cycle);
    }

    @Override
    public Drawable getRandomModeIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_mode_rendom);
    }

    @Override
    public Drawable getPreviousIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_previous);
    }

    @Override
    public Drawable getNextIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_next);
    }

    @Override
    public Drawable getVolumeIcon() {
        return this.resources.getDrawable(R.drawable.technology_main_btn_volume);
    }

    @Override
    public Drawable getSearchIcon() {
        // Delegates to getSearchBackground, so the search icon and the search background are the
        // same pressable ic_search pair.
        return getSearchBackground();
    }

    @Override
    public Drawable getToggleBackground() {
        // The on resource comes first, the reverse of the off-then-on order that
        // getMenuToggleDrawable gives selectedStateDrawable.
        return StateDrawables.checkedStateDrawable(this.resources, new int[]{R.drawable.technology_toggle_on, R.drawable.technology_toggle_off});
    }

    @Override
    public Drawable getButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_button_bg, R.drawable.technology_button_bg_press});
    }

    @Override
    public Drawable getTitleButtonBackground() {
        // The title, list and dialog button backgrounds all reuse getButtonBackground.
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
        // The same literal appears in getTintColor, getThemeColor, getDarkBackground, the
        // getProgressDrawable fill and the first getPaletteColors entry, each written separately.
        return -12924687;
    }

    @Override
    public Drawable getEqualizerEffectIcon() {
        // Loads a single AppCompat search image, not a pressed-state pair, so this icon does not
        // react to presses.
        Drawable drawable = this.resources.getDrawable(R.drawable.abc_ic_search_api_material);
        // Gives the drawable bounds equal to its minimum size, since a Drawable starts with empty
        // bounds and would draw nothing if used before anything sizes it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public int getHintTextColor() {
        return -10066330;
    }

    @Override
    public Drawable getEqualizerProgressDrawable() {
        Drawable background = this.resources.getDrawable(R.drawable.technology_equalizer_progress_bg);
        // Bottom-anchored vertical clip, so the fill rises as the level grows from 0 to 10000.
        // Level 7500 shows the lower three quarters.
        Drawable progress = new ClipDrawable(this.resources.getDrawable(R.drawable.technology_equalizer_progress), Gravity.BOTTOM, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        // ProgressBar finds the track and the clipped fill by these platform ids, so the ids must
        // stay on layers 0 and 1 respectively.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getEqualizerThumb() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_equalizer_thumb, R.drawable.technology_equalizer_thumb_press});
    }

    @Override
    public PlayPauseView.PlayPauseDrawer createPlayPauseStyle() {
        // Returns a new drawer each call, so PlayPauseView instances never share one.
        return new TechnologyPlayPauseDrawer();
    }

    @Override
    public void applyIconTint(ImageView imageView) {
        // LightingColorFilter gives each channel as channel times multiplier over 255, plus the
        // add value. With a multiplier of -1 (all channels 255), a channel of 100 becomes 100 plus
        // 1, or 101, and 255 stays capped at 255. Icons therefore keep their own colors, only
        // slightly lifted.
        imageView.setColorFilter(new LightingColorFilter(-1, 1));
    }

    @Override
    public Drawable getVolumeThumb() {
        return this.resources.getDrawable(R.drawable.technology_volume_thume);
    }

    @Override
    public Drawable getHelpIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_help, R.drawable.technology_help_press});
    }

    @Override
    public int getTintColor() {
        // Written as a literal equal to getThemeColor rather than delegating to it, so the two can
        // drift apart if only one is edited.
        return -12924687;
    }

    @Override
    public int getTextColorDark() {
        return -6710887;
    }

    @Override
    public Drawable getTabDivider() {
        // A flat color fill rather than a resource, sized by whatever view hosts it.
        return new ColorDrawable(-13421773);
    }

    @Override
    public Drawable getCircleCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // Only the checked circle takes the theme color. The unchecked circle uses its resource
        // colors as they are.
        Drawable tinted = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_circle_checked, getThemeColor());
        Drawable unchecked = this.resources.getDrawable(R.drawable.ic_circle_unchecked);
        // First matching entry wins, so the EMPTY_STATE fallback is added after SELECTED.
        drawable.addState(StateDrawables.SELECTED, tinted);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        // Sets a starting state so the unchecked image is shown before a view supplies its own
        // state.
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public int[] getPaletteColors() {
        // Builds a new four-element array each call, so callers may modify it freely. The first
        // entry equals the theme color.
        return new int[]{-12924687, -13721920, -15052446, -15583421};
    }

    @Override
    public int getTitleTextColor() {
        return -1;
    }

    @Override
    public int getDisabledColor() {
        return -7829368;
    }

    @Override
    public Drawable getRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable tinted = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, getThemeColor());
        Drawable unchecked = this.resources.getDrawable(R.drawable.ic_rect_unchecked);
        // The disabled tint is a fixed literal, the same value PinkTheme uses, and is independent
        // of the theme color.
        Drawable disabled = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, -858993460);
        // Insertion order decides the priority: DISABLED is matched before SELECTED, and
        // EMPTY_STATE is the last-resort entry.
        drawable.addState(StateDrawables.DISABLED, disabled);
        drawable.addState(StateDrawables.SELECTED, tinted);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public int getOverlayColor() {
        return 436207616;
    }

    @Override
    public Drawable getSolidColorDrawable() {
        // This fill color is a literal of its own, not shared with getRippleDrawable or
        // getWhiteColor.
        return CoverOptions.createSolidDrawable(-14211289);
    }

    @Override
    public Drawable getRippleDrawable() {
        // The first color equals the literal returned by getWhiteColor and getLightTextColor.
        return StateDrawables.solidStateDrawable(-14078931, 218103808);
    }

    @Override
    public int getDividerColor() {
        return -13355208;
    }

    @Override
    public int getWhiteColor() {
        // Shares its literal with getLightTextColor and the first color of getRippleDrawable.
        return -14078931;
    }

    @Override
    public int getLightBackgroundColor() {
        return -15197154;
    }

    @Override
    public Drawable getAddPlaylistButton() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.technology_add_playlist, R.drawable.technology_add_playlist_press});
    }

    @Override
    public Drawable getSimpleRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable checked = this.resources.getDrawable(R.drawable.ic_rect_checked);
        Drawable unchecked = this.resources.getDrawable(R.drawable.ic_rect_unchecked);
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        return drawable;
    }

    @Override
    public Drawable getPressRippleDrawable() {
        return StateDrawables.solidStateDrawable(452984831, 234881023);
    }

    @Override
    public Drawable getMenuToggleDrawable() {
        // The off resource comes first, the opposite order from the on-then-off pair in
        // getToggleBackground.
        return StateDrawables.selectedStateDrawable(this.resources, new int[]{R.drawable.technology_menu_toggle_off, R.drawable.technology_menu_toggle_on});
    }

    @Override
    public int getMenuTextColor() {
        return -1573122;
    }

    @Override
    public int getMenuSecondaryTextColor() {
        // Uses the same literal as getToolbarTextColor.
        return -12538951;
    }

    @Override
    public Drawable getListArrowIcon() {
        return this.resources.getDrawable(R.drawable.ic_list_arrow_w);
    }

    @Override
    public Drawable getListItemBackground() {
        // The first color is the same literal getWhiteTextColor returns.
        return StateDrawables.solidStateDrawable(-16300714, -16301743);
    }

    @Override
    public int getWhiteTextColor() {
        return -16300714;
    }

    @Override
    public int getInactiveColor() {
        return -2621441;
    }

    @Override
    public Drawable getVolumeProgressDrawable() {
        Drawable background = new ColorDrawable(-16763580);
        // LEFT gravity with HORIZONTAL clipping makes the fill grow from the left. At level 5000
        // half the width is colored. The background literal is also used by getProgressDrawable
        // and getIconColor.
        Drawable progress = new ClipDrawable(new ColorDrawable(-13256483), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public TurnTableView.TurnTableDrawer createTurnTableStyle() {
        return new TechnologyEqualizerDrawer();
    }

    @Override
    public int getThemeColor() {
        // Feeds the check drawable tints and getSeekBarDrawable. Other users of this color carry
        // their own copy of the literal.
        return -12924687;
    }

    @Override
    public int getTranslucentColor() {
        return 1429915889;
    }

    @Override
    public int getLightTextColor() {
        return -14078931;
    }

    @Override
    public Drawable getTitleBackground() {
        return this.resources.getDrawable(R.drawable.technology_title_bg);
    }

    @Override
    public Drawable getPanelBackground() {
        // A solid fill, while getTitleBackground uses a resource, so the panel and the title bar
        // can look different.
        return new ColorDrawable(-16445934);
    }

    @Override
    public Drawable getTransparentDrawable() {
        return new ColorDrawable(0);
    }

    @Override
    public Drawable getBackIcon() {
        // Uses the shared ic_back pair, where the second id is the pressed variant, rather than a
        // technology_ resource.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.ic_back, R.drawable.ic_back_pressed});
    }

    @Override
    public int getBlackColor() {
        // Returns -1, which is opaque white in packed ARGB, the same value getProgressColor and
        // getTitleTextColor return.
        return -1;
    }

    @Override
    public int getToolbarTextColor() {
        return -12538951;
    }

    @Override
    public Drawable getSearchBackground() {
        // The second id is the pressed variant, and getSearchIcon returns this same drawable.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.ic_search, R.drawable.ic_search_pressed});
    }

    @Override
    public Drawable getMainMenuIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.ic_main_menu, R.drawable.ic_main_menu_press});
    }

    @Override
    public Drawable getQueueEditIcon() {
        return this.resources.getDrawable(R.drawable.technology_queue_edit);
    }

    @Override
    public Drawable getDotIndicator() {
        return this.resources.getDrawable(R.drawable.technology_main_dot);
    }

    @Override
    public Drawable getSelectedDotIndicator() {
        return this.resources.getDrawable(R.drawable.technology_main_dot_select);
    }

    @Override
    public Drawable getProgressDrawable() {
        Drawable background = new ColorDrawable(-16763580);
        // Both layers are plain colors rather than images. The fill repeats the theme color
        // literal, so it must be edited separately from getThemeColor.
        Drawable progress = new ClipDrawable(new ColorDrawable(-12924687), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getSeekBarDrawable() {
        return CoverOptions.createSeekBarDrawable(getThemeColor());
    }

    @Override
    public Drawable getProgressThumb() {
        return this.resources.getDrawable(R.drawable.technology_main_progress_thumb);
    }

    @Override
    public int getProgressColor() {
        // A literal -1, not routed through getThemeColor as PinkTheme's version is.
        return -1;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // The drawable comes from a resource while getBackgroundColor is a separate literal, so
        // the two are not linked.
        return this.resources.getDrawable(R.drawable.technology_theme_bg);
    }

    @Override
    public int getBackgroundColor() {
        return -15972778;
    }

    @Override
    public Drawable getDarkBackground() {
        // A solid fill of the same literal getThemeColor returns, written separately.
        return new ColorDrawable(-12924687);
    }

    @Override
    public int getIconColor() {
        return -16763580;
    }

    @Override
    public int getNormalTextColor() {
        return -11023141;
    }

    @Override
    public int getHintColor() {
        return -12804952;
    }
}
