/*
 * Supplies the pink look of the UI through the Theme contract. Each method returns a color int, a
 * Drawable, or a new drawer object on request, mostly built from pink_ resources read through the
 * Resources captured at construction. No getter stores what it builds in a field. Several getters
 * route through others, chiefly getThemeColor and getButtonBackground, so changing one of those
 * changes several surfaces at once; other repeated colors are separate literals and must be edited
 * at each site. The progress-style drawables are two-layer stacks tagged with the platform
 * background and progress ids, which lets a ProgressBar or SeekBar find the layer whose level it
 * sets.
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
import com.prisario.music.view.playpause.PinkPlayPauseDrawer;
import com.prisario.music.view.playpause.PlayPauseView;
import com.prisario.music.view.turntable.PinkEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.StateDrawables;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class PinkTheme implements Theme {
    /**
     * The only state in the class. It is assigned once in the constructor and read by every
     * resource-backed getter below.
     */
    private Resources resources;

    public PinkTheme() {
        // If MyApplication.instance has not been assigned yet, this line throws a
        // NullPointerException, so a theme can only be built once the application object exists.
        this.resources = MyApplication.instance.getResources();
    }

    @Override
    public Drawable getPlayBackground() {
        return this.resources.getDrawable(R.drawable.pink_main_play_bg);
    }

    @Override
    public Drawable getEqualizerBackground() {
        // Uses the same resource pair as getEqualizerToggleBackground, where the second id is the
        // _press variant. The two getters are independent, so both must be edited to keep them
        // matching.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_main_equalizer_bg, R.drawable.pink_main_equalizer_bg_press});
    }

    @Override
    public Drawable getPlayListIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_play_list);
    }

    @Override
    public Drawable getEqualizerToggleBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_main_equalizer_bg, R.drawable.pink_main_equalizer_bg_press});
    }

    @Override
    public Drawable getEqualizerIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_equalizer);
    }

    @Override
    public Drawable getMainButtonBackground() {
        // The main, secondary and tertiary button backgrounds all pass the identical
        // pink_main_btn_bg pair. To give one of them its own look, change only its array.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_main_btn_bg, R.drawable.pink_main_btn_bg_press});
    }

    @Override
    public Drawable getSecondaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_main_btn_bg, R.drawable.pink_main_btn_bg_press});
    }

    @Override
    public Drawable getTertiaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_main_btn_bg, R.drawable.pink_main_btn_bg_press});
    }

    @Override
    public Drawable getSingleCycleModeIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_mode_single_cycle);
    }

    @Override
    public Drawable getListModeIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_mode_list);
    }

    @Override
    public Drawable getListCycleModeIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_mode_list_cycle);
    }

    @Override
    public Drawable getRandomModeIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_mode_rendom);
    }

    @Override
    public Drawable getPreviousIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_previous);
    }

    @Override
    public Drawable getNextIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_next);
    }

    @Override
    public Drawable getVolumeIcon() {
        return this.resources.getDrawable(R.drawable.pink_main_btn_volume);
    }

    @Override
    public Drawable getSearchIcon() {
        return this.resources.getDrawable(R.drawable.ic_search);
    }

    @Override
    public Drawable getToggleBackground() {
        // The on resource is passed before the off one. getMenuToggleDrawable passes its pair in
        // the opposite on/off order to a different helper, so keep each order as it is when
        // swapping resources.
        return StateDrawables.checkedStateDrawable(this.resources, new int[]{R.drawable.pink_toggle_on, R.drawable.pink_toggle_off});
    }

    @Override
    public Drawable getButtonBackground() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_button_bg, R.drawable.pink_button_bg_press});
    }

    @Override
    public Drawable getTitleButtonBackground() {
        // The title, list and dialog button backgrounds all delegate here, so editing the
        // pink_button_bg pair restyles all three.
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
        // getMenuTextColor and the applyIconTint multiplier use this same literal. They are
        // separate literals, so changing the accent does not change either of them.
        return -12046292;
    }

    @Override
    public Drawable getEqualizerEffectIcon() {
        Drawable drawable = StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_equalizer_effect_right, R.drawable.pink_equalizer_effect_right_press});
        // Sets the bounds to the drawable's minimum size. A drawable starts with empty bounds, so
        // a caller that draws it directly, without a layout pass sizing it, would otherwise get
        // nothing visible.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public int getHintTextColor() {
        return -10066330;
    }

    @Override
    public Drawable getEqualizerProgressDrawable() {
        Drawable background = this.resources.getDrawable(R.drawable.pink_equalizer_progress_bg);
        // Clips vertically, anchored at the bottom, so the bar fills upward. At level 0 nothing
        // shows, at 2500 the bottom quarter shows, and at 10000 the whole image shows.
        Drawable progress = new ClipDrawable(this.resources.getDrawable(R.drawable.pink_equalizer_progress), Gravity.BOTTOM, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        // ProgressBar looks up its layers by these platform ids. The id at index 1 marks the clip
        // layer whose level is driven by progress, and index 0 is the track drawn under it.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getEqualizerThumb() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_equalizer_thumb, R.drawable.pink_equalizer_thumb_press});
    }

    @Override
    public PlayPauseView.PlayPauseDrawer createPlayPauseStyle() {
        // Returns a new drawer on every call, so separate PlayPauseView instances never share
        // drawer state.
        return new PinkPlayPauseDrawer();
    }

    @Override
    public void applyIconTint(ImageView imageView) {
        // LightingColorFilter computes each channel as channel times multiplier over 255, plus the
        // add value. A white channel (255) therefore becomes the accent's channel plus 1, and a
        // black channel stays at 1, so white areas of the icon take the accent color.
        imageView.setColorFilter(new LightingColorFilter(-12046292, 1));
    }

    @Override
    public Drawable getVolumeThumb() {
        // Reads a trend_ resource rather than a pink_ one, so editing that image also changes this
        // theme's volume thumb.
        return this.resources.getDrawable(R.drawable.trend_volume_thume);
    }

    @Override
    public Drawable getHelpIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_help, R.drawable.pink_help_press});
    }

    @Override
    public int getTintColor() {
        // Delegates to getThemeColor, so the tint always follows the theme color. getProgressColor
        // does the same.
        return getThemeColor();
    }

    @Override
    public int getTextColorDark() {
        // The same literal is also returned by getTitleTextColor, getToolbarTextColor and
        // getNormalTextColor. Each is independent.
        return -13421773;
    }

    @Override
    public Drawable getTabDivider() {
        return this.resources.getDrawable(R.drawable.tab_divider);
    }

    @Override
    public Drawable getCircleCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // Only the checked image is tinted with getThemeColor. The unchecked image keeps its
        // resource colors.
        Drawable tinted = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_circle_checked, getThemeColor());
        Drawable unchecked = this.resources.getDrawable(R.drawable.ic_circle_unchecked);
        // StateListDrawable uses the first entry whose state spec matches, so the EMPTY_STATE
        // fallback has to be added last.
        drawable.addState(StateDrawables.SELECTED, tinted);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        // Sets an initial state so the drawable shows the unchecked image before any view pushes
        // its own state.
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public int[] getPaletteColors() {
        // Builds a new four-element array on every call, so a caller may modify it without
        // affecting later calls.
        return new int[]{-2096575, -6745543, -11400417, -13105130};
    }

    @Override
    public int getTitleTextColor() {
        return -13421773;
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
        // The disabled tint is a fixed literal, not derived from getThemeColor. TechnologyTheme
        // passes the same value.
        Drawable disabled = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, -858993460);
        // Entries are checked in insertion order. DISABLED is tested before SELECTED, and
        // EMPTY_STATE comes last as the fallback; reordering these changes which image wins when
        // several states apply.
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
        // -1 is opaque white in Android's packed ARGB form, the same value getWhiteColor,
        // getLightTextColor, getIconColor and getWhiteTextColor return.
        return CoverOptions.createSolidDrawable(-1);
    }

    @Override
    public Drawable getRippleDrawable() {
        // The first color equals getSolidColorDrawable's color. getListItemBackground and
        // getPressRippleDrawable use the same two-color helper with their own pairs.
        return StateDrawables.solidStateDrawable(-1, 218103808);
    }

    @Override
    public int getDividerColor() {
        return -657931;
    }

    @Override
    public int getWhiteColor() {
        return -1;
    }

    @Override
    public int getLightBackgroundColor() {
        return -921103;
    }

    @Override
    public Drawable getAddPlaylistButton() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_add_playlist, R.drawable.pink_add_playlist_press});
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
        // The off resource comes first here, while getToggleBackground passes on first to
        // checkedStateDrawable.
        return StateDrawables.selectedStateDrawable(this.resources, new int[]{R.drawable.pink_menu_toggle_off, R.drawable.pink_menu_toggle_on});
    }

    @Override
    public int getMenuTextColor() {
        return -12046292;
    }

    @Override
    public int getMenuSecondaryTextColor() {
        return -5927028;
    }

    @Override
    public Drawable getListArrowIcon() {
        return this.resources.getDrawable(R.drawable.ic_list_arrow_w);
    }

    @Override
    public Drawable getListItemBackground() {
        // The first color matches getSolidColorDrawable and the second matches getDividerColor,
        // all written as literals.
        return StateDrawables.solidStateDrawable(-1, -657931);
    }

    @Override
    public int getWhiteTextColor() {
        return -1;
    }

    @Override
    public int getInactiveColor() {
        return -9155001;
    }

    @Override
    public Drawable getVolumeProgressDrawable() {
        Drawable background = new ColorDrawable(-6118750);
        // The fill literal equals getThemeColor's value but is written separately, so changing the
        // theme color does not recolor the volume bar. With LEFT gravity and HORIZONTAL clipping,
        // level 5000 shows the left half.
        Drawable progress = new ClipDrawable(new ColorDrawable(-1419169), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public TurnTableView.TurnTableDrawer createTurnTableStyle() {
        return new PinkEqualizerDrawer();
    }

    @Override
    public int getThemeColor() {
        // Feeds getTintColor, getProgressColor, getSeekBarDrawable and the tint of both check
        // drawables. Changing this value restyles all of them.
        return -1419169;
    }

    @Override
    public int getTranslucentColor() {
        return 1441421407;
    }

    @Override
    public int getLightTextColor() {
        return -1;
    }

    @Override
    public Drawable getTitleBackground() {
        return this.resources.getDrawable(R.drawable.pink_title_bg);
    }

    @Override
    public Drawable getPanelBackground() {
        // Reuses pink_title_bg, the same resource as getTitleBackground.
        return this.resources.getDrawable(R.drawable.pink_title_bg);
    }

    @Override
    public Drawable getTransparentDrawable() {
        // A color of 0 has zero alpha, so this drawable draws nothing.
        return new ColorDrawable(0);
    }

    @Override
    public Drawable getBackIcon() {
        // Both entries name the same resource, so pressing shows no visual change.
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_back, R.drawable.pink_back});
    }

    @Override
    public int getBlackColor() {
        // -16777216 is opaque black in packed ARGB.
        return -16777216;
    }

    @Override
    public int getToolbarTextColor() {
        return -13421773;
    }

    @Override
    public Drawable getSearchBackground() {
        return this.resources.getDrawable(R.drawable.pink_search);
    }

    @Override
    public Drawable getMainMenuIcon() {
        return StateDrawables.resourceStateDrawable(this.resources, new int[]{R.drawable.pink_main_menu, R.drawable.pink_main_menu_press});
    }

    @Override
    public Drawable getQueueEditIcon() {
        return this.resources.getDrawable(R.drawable.pink_queue_edit);
    }

    @Override
    public Drawable getDotIndicator() {
        return this.resources.getDrawable(R.drawable.pink_main_dot);
    }

    @Override
    public Drawable getSelectedDotIndicator() {
        return this.resources.getDrawable(R.drawable.pink_main_dot_select);
    }

    @Override
    public Drawable getProgressDrawable() {
        Drawable background = this.resources.getDrawable(R.drawable.pink_main_progress_bg);
        // Horizontal clip anchored left, so progress grows left to right. Level 5000 shows half of
        // pink_main_progress over the full background.
        Drawable progress = new ClipDrawable(this.resources.getDrawable(R.drawable.pink_main_progress), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getSeekBarDrawable() {
        // Built from getThemeColor, so it follows any change to the theme color.
        return CoverOptions.createSeekBarDrawable(getThemeColor());
    }

    @Override
    public Drawable getProgressThumb() {
        return this.resources.getDrawable(R.drawable.trend_main_progress_thumb);
    }

    @Override
    public int getProgressColor() {
        return getThemeColor();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Uses a different literal from getBackgroundColor. The drawable and the int are
        // independent and must be kept consistent by hand.
        return new ColorDrawable(-1258554);
    }

    @Override
    public int getBackgroundColor() {
        return -2579;
    }

    @Override
    public Drawable getDarkBackground() {
        return new ColorDrawable(-3092272);
    }

    @Override
    public int getIconColor() {
        return -1;
    }

    @Override
    public int getNormalTextColor() {
        return -13421773;
    }

    @Override
    public int getHintColor() {
        return -6710887;
    }
}
