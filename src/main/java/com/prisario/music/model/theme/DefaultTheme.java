/*
 * Supplies the app's default look through the Theme interface: fixed ARGB color constants,
 * drawables loaded from resources, and drawables built in code from state lists, clip layers and
 * tinted images. Nothing is cached, and each Drawable getter builds or loads a fresh instance on
 * every call, so callers can keep or change what they receive. Several getters reuse others, such
 * as the progress color, the search icon and the button backgrounds, so changing one source value
 * changes those as well. The Resources handle is taken once from the application singleton at
 * construction.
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
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import android.widget.ImageView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.view.playpause.PlayPauseView;
import com.prisario.music.view.playpause.ScrubberPlayPauseDrawer;
import com.prisario.music.view.turntable.ClassicalEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.StateDrawables;

public class DefaultTheme implements Theme {
    /**
     * Taken once in the constructor and used by every resource-backed getter.
     */
    private Resources resources;

    /**
     * Reads MyApplication.instance at construction, so a DefaultTheme must be created only after
     * that field is set, or the constructor throws a NullPointerException.
     */
    public DefaultTheme() {
        this.resources = MyApplication.instance.getResources();
    }

    @Override
    public int getThemeColor() {
        // Colors are packed ARGB ints written as signed decimals, so a negative value means the
        // alpha byte has its high bit set. The same constant is returned by getTintColor and is
        // the first palette entry, so change all three together.
        return -218321;
    }

    @Override
    public int getAccentColor() {
        return -6314575;
    }

    @Override
    public int getTintColor() {
        return -218321;
    }

    @Override
    public int getProgressColor() {
        // Delegates rather than repeating the constant, so the progress color always follows
        // getThemeColor.
        return getThemeColor();
    }

    @Override
    public PlayPauseView.PlayPauseDrawer createPlayPauseStyle() {
        return new ScrubberPlayPauseDrawer();
    }

    @Override
    public TurnTableView.TurnTableDrawer createTurnTableStyle() {
        return new ClassicalEqualizerDrawer();
    }

    @Override
    public Drawable getSeekBarDrawable() {
        // The seek bar is built from the theme color on each call, so it changes with
        // getThemeColor without needing a separate resource.
        return CoverOptions.createSeekBarDrawable(getThemeColor());
    }

    @Override
    public Drawable getProgressThumb() {
        // Resources.getDrawable returns a new Drawable on each call, but it shares constant state
        // with others from the same resource. A caller that tints or alters it should call
        // mutate() first, so the change does not spread to those others.
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_progress_thumb);
    }

    @Override
    public int[] getPaletteColors() {
        // A new array is built on every call, so a caller may sort or overwrite it without
        // affecting later calls.
        return new int[]{-218321, -3700954, -10206187, -12374772};
    }

    @Override
    public Drawable getPanelBackground() {
        // Uses the same color as getTitleBackground, but the two are separate instances, so
        // changing the alpha or bounds of one leaves the other as it is.
        return new ColorDrawable(-13882062);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return this.resources.getDrawable(R.drawable.abc_tab_indicator_mtrl_alpha);
    }

    @Override
    public int getBackgroundColor() {
        return -11577502;
    }

    @Override
    public Drawable getPlayBackground() {
        return this.resources.getDrawable(R.drawable.abc_scrubber_control_to_pressed_mtrl_005);
    }

    @Override
    public Drawable getEqualizerBackground() {
        // Built from the same two resources as getEqualizerToggleBackground, so the two look alike
        // but are distinct drawables.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_equalizer_bg, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_equalizer_bg_press});
    }

    @Override
    public Drawable getPlayListIcon() {
        return this.resources.getDrawable(R.drawable.abc_scrubber_primary_mtrl_alpha);
    }

    @Override
    public Drawable getEqualizerToggleBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_equalizer_bg, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_equalizer_bg_press});
    }

    @Override
    public Drawable getEqualizerIcon() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_equalizer);
    }

    @Override
    public Drawable getMainButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_btn_bg_left, R.drawable.abc_list_focused_holo});
    }

    @Override
    public Drawable getSecondaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.abc_item_background_holo_dark, R.drawable.abc_item_background_holo_light});
    }

    @Override
    public Drawable getTertiaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.abc_list_longpressed_holo, R.drawable.abc_list_pressed_holo_dark});
    }

    @Override
    public Drawable getSingleCycleModeIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_selector_disabled_holo_dark);
    }

    @Override
    public Drawable getListModeIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_pressed_holo_light);
    }

    @Override
    public Drawable getListCycleModeIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_selector_background_transition_holo_dark);
    }

    @Override
    public Drawable getRandomModeIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_selector_background_transition_holo_light);
    }

    @Override
    public Drawable getPreviousIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_selector_holo_dark);
    }

    @Override
    public Drawable getNextIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_selector_disabled_holo_light);
    }

    @Override
    public Drawable getVolumeIcon() {
        return this.resources.getDrawable(R.drawable.abc_list_selector_holo_light);
    }

    @Override
    public Drawable getSearchIcon() {
        // Reuses the search background state drawable, so the search icon and its background share
        // images, but each call still returns its own instance.
        return getSearchBackground();
    }

    @Override
    public Drawable getToggleBackground() {
        return StateDrawables.checkedStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_toggle_on, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_toggle_off});
    }

    @Override
    public Drawable getButtonBackground() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_button_bg);
    }

    @Override
    public Drawable getTitleButtonBackground() {
        // The title, list and dialog buttons all delegate to getButtonBackground, so replacing
        // that one resource restyles all four.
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
    public Drawable getEqualizerEffectIcon() {
        Drawable drawable = this.resources.getDrawable(R.drawable.abc_ic_search_api_material);
        // A Drawable starts with empty bounds, so setting them to the minimum size lets it be
        // drawn or passed to TextView.setCompoundDrawables without the caller sizing it. For a 24
        // by 24 pixel image, the bounds become 0,0 to 24,24.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public Drawable getEqualizerProgressDrawable() {
        Drawable background = this.resources.getDrawable(R.drawable.abc_ic_star_black_48dp);
        // In ClipDrawable, Gravity.BOTTOM with VERTICAL makes this fill grow upward from
        // the bottom with the level.
        ClipDrawable progress = new ClipDrawable(this.resources.getDrawable(R.drawable.abc_ic_star_black_36dp), Gravity.BOTTOM, ClipDrawable.VERTICAL);
        // LayerDrawable draws index 0 first, so the background star sits under the clipped fill.
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, progress});
        // ProgressBar finds the fill through the android.R.id.progress id and sets the level on
        // that layer, so the background layer stays whole.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        return layer;
    }

    @Override
    public Drawable getEqualizerThumb() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.abc_ic_star_half_black_16dp, R.drawable.abc_ic_star_half_black_36dp});
    }

    @Override
    public Drawable getProgressDrawable() {
        Drawable bg = this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_progress_bg);
        // Here Gravity.LEFT with HORIZONTAL makes the fill grow left to right. A level of
        // 5000 out of 10000 shows the left half of the image.
        ClipDrawable progress = new ClipDrawable(this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_progress), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{bg, progress});
        // Uses the same id tagging as the equalizer drawable, and a ProgressBar maps its value
        // onto levels from 0 to 10000. At a progress of 30 out of 100 the level is 3000, so the
        // left 30 percent of the fill shows.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        return layer;
    }

    @Override
    public Drawable getVolumeProgressDrawable() {
        Drawable bg = new ColorDrawable(-6118750);
        // Unlike getProgressDrawable, both layers here are plain colors, so the fill is a solid
        // bar clipped from the left with no image assets.
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(-876243), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{bg, progress});
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        return layer;
    }

    @Override
    public Drawable getVolumeThumb() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_volume_thume);
    }

    @Override
    public Drawable getHelpIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.abc_ic_star_half_black_48dp, R.drawable.abc_ic_voice_search_api_material});
    }

    @Override
    public Drawable getTitleBackground() {
        return new ColorDrawable(-13882062);
    }

    @Override
    public Drawable getSearchBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_search, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_search_pressed});
    }

    @Override
    public Drawable getBackIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_back, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_back_pressed});
    }

    @Override
    public Drawable getMainMenuIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_main_menu, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_main_menu_press});
    }

    @Override
    public Drawable getTabDivider() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.tab_divider);
    }

    @Override
    public Drawable getQueueEditIcon() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_queue_edit);
    }

    @Override
    public Drawable getDotIndicator() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_dot);
    }

    @Override
    public Drawable getSelectedDotIndicator() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_main_dot_select);
    }

    @Override
    public Drawable getCircleCheckDrawable() {
        // StateListDrawable uses the first added entry whose state set matches the view's state,
        // so entries are tried in the order added here: selected first, then the fallback.
        StateListDrawable drawable = new StateListDrawable();
        // Only the checked image is tinted with the theme color, while the unchecked one keeps its
        // resource colors.
        Drawable checked = CoverOptions.createTintedDrawable(MyApplication.instance, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_circle_checked, getThemeColor());
        Drawable unchecked = this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_circle_unchecked);
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        // Sets an initial state so a matching image is chosen before the view applies its own
        // state.
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public Drawable getRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable checked = CoverOptions.createTintedDrawable(MyApplication.instance, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_rect_checked, getThemeColor());
        Drawable unchecked = this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_rect_unchecked);
        // The disabled look reuses the checked image, tinted with a fixed color instead of the
        // theme color.
        Drawable disabled = CoverOptions.createTintedDrawable(MyApplication.instance, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_rect_checked, -858993460);
        // Added before SELECTED so that a view which is both disabled and selected shows the
        // disabled image, since the first matching entry wins.
        drawable.addState(StateDrawables.DISABLED, disabled);
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public Drawable getSolidColorDrawable() {
        return CoverOptions.createSolidDrawable(-1);
    }

    @Override
    public Drawable getRippleDrawable() {
        return StateDrawables.solidStateDrawable(-1, 218103808);
    }

    @Override
    public Drawable getAddPlaylistButton() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.abc_ic_go_search_api_material, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_add_playlist_press});
    }

    @Override
    public Drawable getSimpleRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // Uses the same images as getRectCheckDrawable but with no tint, no disabled entry and no
        // initial setState call.
        Drawable checked = this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_rect_checked);
        Drawable unchecked = this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_rect_unchecked);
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
        return StateDrawables.selectedStateDrawable(this.resources, new int[]{com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_menu_toggle_off, com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.classical_menu_toggle_on});
    }

    @Override
    public Drawable getListArrowIcon() {
        return this.resources.getDrawable(com.samsungmusic.musicequalizer.downloadmusicplayer.R.drawable.ic_list_arrow_w);
    }

    @Override
    public Drawable getListItemBackground() {
        return StateDrawables.solidStateDrawable(-11248537, -11577503);
    }

    @Override
    public Drawable getTransparentDrawable() {
        // Color 0 is fully transparent. A new instance per call means that setting its bounds or
        // alpha for one view leaves the others unchanged.
        return new ColorDrawable(0);
    }

    @Override
    public Drawable getDarkBackground() {
        return new ColorDrawable(-10590863);
    }

    @Override
    public int getOverlayColor() {
        return 436207616;
    }

    @Override
    public int getDividerColor() {
        return -657931;
    }

    @Override
    public int getBlackColor() {
        return -65794;
    }

    @Override
    public int getWhiteColor() {
        return -1;
    }

    @Override
    public int getToolbarTextColor() {
        return -5459009;
    }

    @Override
    public int getTitleTextColor() {
        // getTitleTextColor and getTextColorDark return the same constant, so they stay in step
        // only while both are edited together.
        return -13421773;
    }

    @Override
    public int getTextColorDark() {
        return -13421773;
    }

    @Override
    public int getNormalTextColor() {
        return -3550754;
    }

    @Override
    public int getWhiteTextColor() {
        return -11248537;
    }

    @Override
    public int getMenuTextColor() {
        return -1;
    }

    @Override
    public int getMenuSecondaryTextColor() {
        return -5000269;
    }

    @Override
    public int getDisabledColor() {
        return -7829368;
    }

    @Override
    public int getIconColor() {
        return -12498345;
    }

    @Override
    public int getInactiveColor() {
        return -1710619;
    }

    @Override
    public int getHintColor() {
        return -8485487;
    }

    @Override
    public int getHintTextColor() {
        return -10066330;
    }

    @Override
    public int getTranslucentColor() {
        return 1442622255;
    }

    @Override
    public int getLightBackgroundColor() {
        return -921103;
    }

    @Override
    public int getLightTextColor() {
        return -1;
    }

    @Override
    public void applyIconTint(ImageView view) {
        // LightingColorFilter computes each RGB channel as channel times mul over 255 plus add,
        // clamped to 255. A mul of -1 has every bit set, so channels pass through unchanged, and
        // an add of 1 raises only the blue channel by one. A pixel with red 10, green 20 and blue
        // 30 becomes 10, 20, 31.
        view.setColorFilter(new LightingColorFilter(-1, 1));
    }
}
