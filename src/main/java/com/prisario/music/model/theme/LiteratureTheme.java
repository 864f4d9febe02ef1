/*
 * Supplies the literature look's drawables and colors through the Theme interface, in the same
 * form as the other themes: resource images, pairs of resource ids passed to StateDrawables,
 * check-mark StateListDrawables and layered progress drawables. The constructor captures the
 * application's Resources once from MyApplication.instance, which must therefore be set before a
 * LiteratureTheme is created. Nothing is cached, so each drawable getter builds a new object per
 * call. Unlike a theme that shares one button image pair, this one gives its main, secondary and
 * tertiary buttons, and its title, list and dialog buttons, separate pairs. It also uses plain
 * ColorDrawables for the title, panel and transparent backgrounds. getSearchIcon,
 * getProgressColor, getSeekBarDrawable and the check drawables are derived from other getters.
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
import com.prisario.music.view.playpause.LiteraturePlayPauseDrawer;
import com.prisario.music.view.playpause.PlayPauseView;
import com.prisario.music.view.turntable.LiteratureEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.StateDrawables;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class LiteratureTheme implements Theme {
    /**
     * Application Resources read by every resource-backed getter; set only in the constructor.
     */
    private Resources resources;

    @SuppressWarnings("deprecation")
    public LiteratureTheme() {
        // MyApplication.instance must already be assigned here, or this line throws a
        // NullPointerException during construction.
        this.resources = MyApplication.instance.getResources();
    }

    @Override
    public Drawable getPlayBackground() {
        return resources.getDrawable(R.drawable.literature_main_play_bg);
    }

    @Override
    public Drawable getEqualizerBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_main_equalizer_bg, R.drawable.literature_main_equalizer_bg_press});
    }

    @Override
    public Drawable getPlayListIcon() {
        return resources.getDrawable(R.drawable.literature_main_play_list);
    }

    @Override
    public Drawable getEqualizerToggleBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_main_equalizer_bg, R.drawable.literature_main_equalizer_bg_press});
    }

    @Override
    public Drawable getEqualizerIcon() {
        return resources.getDrawable(R.drawable.literature_main_equalizer);
    }

    @Override
    public Drawable getMainButtonBackground() {
        // Main, secondary and tertiary buttons each get their own image pair, named left, center
        // and right, so changing one button's look leaves the other two alone.
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_main_btn_bg_left, R.drawable.literature_main_btn_bg_left_press});
    }

    @Override
    public Drawable getSecondaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_main_btn_bg_center, R.drawable.literature_main_btn_bg_center_press});
    }

    @Override
    public Drawable getTertiaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_main_btn_bg_right, R.drawable.literature_main_btn_bg_right_press});
    }

    @Override
    public Drawable getSingleCycleModeIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_mode_single_cycle);
    }

    @Override
    public Drawable getListModeIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_mode_list);
    }

    @Override
    public Drawable getListCycleModeIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_mode_list_cycle);
    }

    @Override
    public Drawable getRandomModeIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_mode_rendom);
    }

    @Override
    public Drawable getPreviousIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_previous);
    }

    @Override
    public Drawable getNextIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_next);
    }

    @Override
    public Drawable getVolumeIcon() {
        return resources.getDrawable(R.drawable.literature_main_btn_volume);
    }

    @Override
    public Drawable getSearchIcon() {
        // Delegates to getSearchBackground, so the search icon gets the ic_search and
        // ic_search_pressed pair, and editing that method changes both getters.
        return getSearchBackground();
    }
    @Override
    public Drawable getToggleBackground() {
        return StateDrawables.checkedStateDrawable(resources, new int[]{R.drawable.literature_toggle_on, R.drawable.literature_toggle_off});
    }

    @Override
    public Drawable getButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources,
                new int[]{R.drawable.literature_main_play_control_bg, R.drawable.literature_main_play_control_bg_press});
    }
    /**
     * Title, list and dialog buttons each use a distinct equalizer pair (effect, edit and save),
     * and none of them shares getButtonBackground's images.
     */
    @Override
    public Drawable getTitleButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources,
                new int[]{R.drawable.literature_equalizer_effect_bg, R.drawable.literature_equalizer_effect_bg_press});
    }
    @Override
    public Drawable getListButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources,
                new int[]{R.drawable.literature_equalizer_edit_bg, R.drawable.literature_equalizer_edit_bg_press});
    }
    @Override
    public Drawable getDialogButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources,
                new int[]{R.drawable.literature_equalizer_save_bg, R.drawable.literature_equalizer_save_bg_press});
    }

    @Override
    public int getAccentColor() {
        // Opaque white; here the accent does not match getNormalTextColor.
        return 0xffffffff;
    }

    @Override
    public Drawable getEqualizerEffectIcon() {
        Drawable drawable = resources.getDrawable(R.drawable.literature_equalizer_effect_right);
        // Gives the fresh Drawable bounds equal to its minimum size; without bounds it draws
        // nothing when a caller such as TextView.setCompoundDrawables does not size it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public int getHintTextColor() {
        return 0xff666666;
    }

    @Override
    public Drawable getEqualizerProgressDrawable() {
        final Drawable background = resources.getDrawable(R.drawable.literature_equalizer_progress_bg);
        // Vertical clip anchored at the bottom: at level 10000 the whole bar shows, and at level
        // 4000 only the lowest 40 percent shows, so the bar grows upward.
        final Drawable progress = new ClipDrawable(resources.getDrawable(R.drawable.literature_equalizer_progress), Gravity.BOTTOM, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        // These ids let ProgressBar and SeekBar find the background layer and the layer whose
        // level tracks progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getEqualizerThumb() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_equalizer_thumb, R.drawable.literature_equalizer_thumb_press});
    }

    @Override
    public PlayPauseView.PlayPauseDrawer createPlayPauseStyle() {
        return new LiteraturePlayPauseDrawer();
    }

    @Override
    public void applyIconTint(ImageView image) {
        // LightingColorFilter multiplies each channel by the matching byte of 0xFF333333 divided
        // by 255, then adds the bytes of 1; a white pixel becomes 0x33 red, 0x33 green and 0x34
        // blue, so icons render dark grey.
        image.setColorFilter(new LightingColorFilter(0xFF333333, 1));
    }

    @Override
    public Drawable getVolumeThumb() {
        return resources.getDrawable(R.drawable.literature_volume_thume);
    }

    @Override
    public Drawable getHelpIcon() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_help, R.drawable.literature_help_press});
    }

    @Override
    public int getTintColor() {
        // In this theme the tint (0xFFF1C131) differs from getThemeColor (0xFFEEC22D), so views
        // using the tint color and views using the theme color get slightly different yellows.
        return 0xFFF1C131;
    }

    @Override
    public int getTextColorDark() {
        return 0xFF333333;
    }

    @Override
    public Drawable getTabDivider() {
        return resources.getDrawable(R.drawable.tab_divider);
    }

    @Override
    public Drawable getCircleCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // The checked circle is colored with getThemeColor, so it follows that method rather than
        // getTintColor.
        Drawable checked = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_circle_checked, getThemeColor());
        Drawable unchecked = resources.getDrawable(R.drawable.ic_circle_unchecked);
        // Entries match in the order they were added, so the catch-all EMPTY_STATE entry stays
        // last; added first, it would hide the selected image.
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        // Sets the initial state so the unchecked circle shows before a view supplies its own
        // state.
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public int[] getPaletteColors() {
        // A fresh four-entry array per call; callers can change their copy freely.
        return new int[]{0xFFEEC22D, 0xFFC69D11, 0xFFA07F0D, 0xFF584505};
    }

    @Override
    public int getTitleTextColor() {
        return 0xff333333;
    }

    @Override
    public int getDisabledColor() {
        return Color.GRAY;
    }

    @Override
    public Drawable getRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable checked = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, getThemeColor());
        Drawable unchecked = resources.getDrawable(R.drawable.ic_rect_unchecked);
        // Disabled image: the checked icon recolored with the fixed grey 0xCCCCCCCC.
        Drawable inDisabled = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, 0xCCCCCCCC);
        // Because DISABLED is added ahead of SELECTED, a disabled item that is also selected shows
        // grey, not the theme color.
        drawable.addState(StateDrawables.DISABLED, inDisabled);
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public int getOverlayColor() {
        return 0x1a000000;
    }

    @Override
    public Drawable getSolidColorDrawable() {
        return CoverOptions.createSolidDrawable(Color.WHITE);
    }

    @Override
    public Drawable getRippleDrawable() {
        return StateDrawables.solidStateDrawable(Color.WHITE, 0x0D000000);
    }

    @Override
    public int getDividerColor() {
        return 0xFFF5F5F5;
    }

    @Override
    public int getWhiteColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getLightBackgroundColor() {
        return 0xFFF1F1F1;
    }

    @Override
    public Drawable getAddPlaylistButton() {
        return StateDrawables.resourceStateDrawable(resources,
                new int[]{R.drawable.literature_add_playlist, R.drawable.literature_add_playlist_press});
    }

    @Override
    public Drawable getSimpleRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // Untinted variant; it has only selected and default entries and no initial setState.
        Drawable checked = resources.getDrawable(R.drawable.ic_rect_checked);
        Drawable unchecked = resources.getDrawable(R.drawable.ic_rect_unchecked);
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        return drawable;
    }

    @Override
    public Drawable getPressRippleDrawable() {
        return StateDrawables.solidStateDrawable(0x1AFFFFFF, 0x0DFFFFFF);
    }

    @Override
    public Drawable getMenuToggleDrawable() {
        // The off id comes first here, the reverse of getToggleBackground's on-then-off order;
        // each pair must keep the order its own StateDrawables helper is given.
        return StateDrawables.selectedStateDrawable(resources, new int[]{R.drawable.literature_menu_toggle_off, R.drawable.literature_menu_toggle_on});
    }

    @Override
    public int getMenuTextColor() {
        return 0xFF333333;
    }

    @Override
    public int getMenuSecondaryTextColor() {
        return 0xFF999999;
    }

    @Override
    public Drawable getListArrowIcon() {
        return resources.getDrawable(R.drawable.ic_list_arrow_w);
    }

    @Override
    public Drawable getListItemBackground() {
        // The first color equals getWhiteTextColor and getBackgroundColor, so list items blend
        // with this theme's background.
        return StateDrawables.solidStateDrawable(0xFFEEFFFF, 0xFFE5F5F5);
    }

    @Override
    public int getWhiteTextColor() {
        return 0xFFEEFFFF;
    }

    @Override
    public int getInactiveColor() {
        return 0xFF333333;
    }

    @Override
    public Drawable getVolumeProgressDrawable() {
        ColorDrawable background = new ColorDrawable(0xFF333333);
        ColorDrawable progress = new ColorDrawable(0xFFF2C93E);
        // Horizontal clip from the left over a dark background: level 3000 fills the left 30
        // percent with the yellow layer.
        ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public TurnTableView.TurnTableDrawer createTurnTableStyle() {
        return new LiteratureEqualizerDrawer();
    }

    @Override
    public int getThemeColor() {
        // Base color; getTranslucentColor, getProgressColor, getSeekBarDrawable and both check
        // drawables derive from it.
        return 0xFFEEC22D;
    }

    @Override
    public int getTranslucentColor() {
        // getThemeColor's RGB with alpha 0x55, about one third opaque.
        return 0x55EEC22D;
    }

    @Override
    public int getLightTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public Drawable getTitleBackground() {
        // Title and panel use the same color but separate ColorDrawable instances, so changing one
        // instance's alpha or color leaves the other unchanged.
        return new ColorDrawable(0xFF99D4D5);
    }


    @Override
    public Drawable getPanelBackground() {
        return new ColorDrawable(0xFF99D4D5);
    }

    @Override
    public Drawable getTransparentDrawable() {
        // A fully transparent ColorDrawable built in code, not loaded from resources.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public Drawable getBackIcon() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.ic_back, R.drawable.ic_back_pressed});
    }

    @Override
    public int getBlackColor() {
        // Returns white in this theme, the same value as getToolbarTextColor and
        // getLightTextColor.
        return 0xFFFFFFFF;
    }

    @Override
    public int getToolbarTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public Drawable getSearchBackground() {
        // This pair is also what getSearchIcon returns.
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.ic_search, R.drawable.ic_search_pressed});
    }

    @Override
    public Drawable getMainMenuIcon() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.literature_main_menu, R.drawable.literature_main_menu_press});
    }

    @Override
    public Drawable getQueueEditIcon() {
        return resources.getDrawable(R.drawable.literature_queue_edit);
    }

    @Override
    public Drawable getDotIndicator() {
        return resources.getDrawable(R.drawable.literature_main_dot);
    }

    @Override
    public Drawable getSelectedDotIndicator() {
        return resources.getDrawable(R.drawable.literature_main_dot_select);
    }

    @Override
    public Drawable getProgressDrawable() {
        final Drawable background = resources.getDrawable(R.drawable.literature_main_progress_bg);
        // The main progress bar uses the same background-plus-clip layering, clipped from the
        // left, so level 5000 shows the left half.
        final Drawable progress = new ClipDrawable(resources.getDrawable(R.drawable.literature_main_progress), Gravity.LEFT, ClipDrawable.HORIZONTAL);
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
        return resources.getDrawable(R.drawable.literature_main_progress_thumb);
    }

    @Override
    public int getProgressColor() {
        // Follows getThemeColor, so progress color and seek bar stay in step.
        return getThemeColor();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return resources.getDrawable(R.drawable.literature_theme_bg);
    }

    @Override
    public int getBackgroundColor() {
        // Opaque; equal to getWhiteTextColor and to the first color in getListItemBackground.
        return 0xFFEEFFFF;
    }

    @Override
    public Drawable getDarkBackground() {
        return new ColorDrawable(0xFFD0D0D0);
    }

    @Override
    public int getIconColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getNormalTextColor() {
        return 0xFF333333;
    }

    @Override
    public int getHintColor() {
        return 0xFF999999;
    }
}
