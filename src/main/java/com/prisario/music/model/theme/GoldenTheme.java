/*
 * Supplies the golden look's drawables and colors through the Theme interface, so views ask the
 * theme for an image or color instead of naming resources themselves. Resource-backed drawables
 * come from the application's Resources, which the constructor captures once from
 * MyApplication.instance. Drawable getters build their result on each call rather than caching it.
 * They take one of four forms: a single resource, a pair of resource ids handed to StateDrawables,
 * a StateListDrawable for check marks, or a LayerDrawable with a clipped progress layer. Color
 * getters return fixed ARGB constants. Several getters reuse getThemeColor or getButtonBackground,
 * so changing those changes every getter that depends on them.
 */
package com.prisario.music.model.theme;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.view.playpause.BitmapPlayPauseDrawer;
import com.prisario.music.view.playpause.PlayPauseView;
import com.prisario.music.view.turntable.GoldenEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.widget.library.StateDrawables;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class GoldenTheme implements Theme {
    /**
     * Application Resources read by every resource-backed getter; assigned once in the constructor
     * and never reassigned.
     */
    private Resources resources;

    @SuppressWarnings("deprecation")
    public GoldenTheme() {
        // Reads the application singleton's Resources, so MyApplication.instance must already be
        // assigned when a theme is constructed; otherwise this line throws a NullPointerException.
        this.resources = MyApplication.instance.getResources();
    }

    @Override
    public Drawable getPlayBackground() {
        return resources.getDrawable(R.drawable.golden_main_play_bg);
    }

    @Override
    public Drawable getEqualizerBackground() {
        // getEqualizerToggleBackground passes this identical pair of ids, so the two controls
        // always look the same in this theme.
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_main_equalizer_bg, R.drawable.golden_main_equalizer_bg_press});
    }

    @Override
    public Drawable getPlayListIcon() {
        return resources.getDrawable(R.drawable.golden_main_play_list);
    }

    @Override
    public Drawable getEqualizerToggleBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_main_equalizer_bg, R.drawable.golden_main_equalizer_bg_press});
    }

    @Override
    public Drawable getEqualizerIcon() {
        return resources.getDrawable(R.drawable.golden_main_equalizer);
    }

    @Override
    public Drawable getMainButtonBackground() {
        // Main, secondary and tertiary button getters all pass the same pair of ids, so the three
        // buttons share one look here.
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_main_btn_bg, R.drawable.golden_main_btn_bg_press});
    }

    @Override
    public Drawable getSecondaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_main_btn_bg, R.drawable.golden_main_btn_bg_press});
    }

    @Override
    public Drawable getTertiaryButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_main_btn_bg, R.drawable.golden_main_btn_bg_press});
    }

    @Override
    public Drawable getSingleCycleModeIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_mode_single_cycle);
    }

    @Override
    public Drawable getListModeIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_mode_list);
    }

    @Override
    public Drawable getListCycleModeIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_mode_list_cycle);
    }

    @Override
    public Drawable getRandomModeIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_mode_rendom);
    }

    @Override
    public Drawable getPreviousIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_previous);
    }

    @Override
    public Drawable getNextIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_next);
    }

    @Override
    public Drawable getVolumeIcon() {
        return resources.getDrawable(R.drawable.golden_main_btn_volume);
    }

    @Override
    public Drawable getSearchIcon() {
        return resources.getDrawable(R.drawable.ic_search);
    }

    @Override
    public Drawable getToggleBackground() {
        // The toggle_on id is passed first and toggle_off second, to checkedStateDrawable rather
        // than resourceStateDrawable; swapping them would show the wrong image for each checked
        // state.
        return StateDrawables.checkedStateDrawable(resources, new int[]{R.drawable.golden_toggle_on, R.drawable.golden_toggle_off});
    }

    @Override
    public Drawable getButtonBackground() {
        return StateDrawables.resourceStateDrawable(resources,
                new int[]{R.drawable.golden_button_bg, R.drawable.golden_button_bg_press});
    }
    /**
     * Title, list and dialog buttons all delegate to getButtonBackground, so changing the pair of
     * ids above restyles all four.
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
        // Opaque color (alpha byte 0xFF); the same value getNormalTextColor returns.
        return 0xFF39342A;
    }

    @Override
    public Drawable getEqualizerEffectIcon() {
        Drawable drawable = resources.getDrawable(R.drawable.golden_equalizer_effect_right);
        // A new Drawable has empty bounds; sizing it to its minimum width and height lets a caller
        // that draws it without setting bounds, such as TextView.setCompoundDrawables, show it at
        // its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public int getHintTextColor() {
        return 0xff666666;
    }

    @Override
    public Drawable getEqualizerProgressDrawable() {
        final Drawable background = resources.getDrawable(R.drawable.golden_equalizer_progress_bg);
        // ClipDrawable shows a part of its child set by its level, from 0 to 10000; with BOTTOM
        // gravity and VERTICAL clipping, level 2500 shows the lowest quarter, so the bar fills
        // upward.
        final Drawable progress = new ClipDrawable(resources.getDrawable(R.drawable.golden_equalizer_progress), Gravity.BOTTOM, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        // ProgressBar and SeekBar find their layers by these ids: they set the progress layer's
        // level from the current value and draw the background layer whole.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getEqualizerThumb() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_equalizer_thumb, R.drawable.golden_equalizer_thumb_press});
    }

    @Override
    public PlayPauseView.PlayPauseDrawer createPlayPauseStyle() {
        return new BitmapPlayPauseDrawer();
    }

    @Override
    public void applyIconTint(ImageView image) {
        // Replaces the view's image with a fixed golden resource instead of applying a color
        // filter, so whatever image the view held before is discarded.
        image.setImageResource(R.drawable.golden_volume_icon);
    }

    @Override
    public Drawable getVolumeThumb() {
        return resources.getDrawable(R.drawable.golden_main_progress_thumb);
    }

    @Override
    public Drawable getHelpIcon() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_help, R.drawable.golden_help_press});
    }

    @Override
    public int getTintColor() {
        return 0xFFCF8723;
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
        // The checked circle takes getThemeColor, so changing the theme color also changes the
        // check mark.
        Drawable checked = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_circle_checked, getThemeColor());
        Drawable unchecked = resources.getDrawable(R.drawable.ic_circle_unchecked);
        // StateListDrawable tests its entries in the order they were added and uses the first
        // match, so the EMPTY_STATE fallback has to be added last.
        drawable.addState(StateDrawables.SELECTED, checked);
        drawable.addState(StateDrawables.EMPTY_STATE, unchecked);
        // Picks the unchecked image up front, before any view has assigned a state.
        drawable.setState(StateDrawables.EMPTY_STATE);
        return drawable;
    }

    @Override
    public int[] getPaletteColors() {
        // A new array is built on each call, so a caller that edits its copy leaves later callers
        // unaffected.
        return new int[]{0xFFFCAB2F, 0xFFC78726, 0xFF644415, 0xFF432D0C};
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
        // The disabled mark reuses the checked icon with the fixed grey 0xCCCCCCCC instead of the
        // theme color.
        Drawable inDisabled = CoverOptions.createTintedDrawable(MyApplication.instance, R.drawable.ic_rect_checked, 0xCCCCCCCC);
        // Added before SELECTED, so a state that matches both DISABLED and SELECTED shows the grey
        // mark.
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
                new int[]{R.drawable.golden_add_playlist, R.drawable.golden_add_playlist_press});
    }

    @Override
    public Drawable getSimpleRectCheckDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable checked = resources.getDrawable(R.drawable.ic_rect_checked);
        Drawable unchecked = resources.getDrawable(R.drawable.ic_rect_unchecked);
        // Plain untinted icons; unlike getRectCheckDrawable, this has no disabled entry and no
        // initial setState call.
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
        return StateDrawables.selectedStateDrawable(resources, new int[]{R.drawable.golden_menu_toggle_off, R.drawable.golden_menu_toggle_on});
    }

    @Override
    public int getMenuTextColor() {
        return 0xFF544320;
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
        return StateDrawables.solidStateDrawable(0xFFFFF3BC, 0xFFF6DE9E);
    }

    @Override
    public int getWhiteTextColor() {
        return 0xFFFFF3BC;
    }

    @Override
    public int getInactiveColor() {
        return 0xFF544320;
    }

    @Override
    public Drawable getVolumeProgressDrawable() {
        ColorDrawable background = new ColorDrawable(0xFFA2A2A2);
        ColorDrawable progress = new ColorDrawable(0xFFF2A12D);
        // Clips from the left edge: level 0 shows only the grey background, level 5000 fills the
        // left half, and level 10000 covers the whole width.
        ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public TurnTableView.TurnTableDrawer createTurnTableStyle() {
        return new GoldenEqualizerDrawer();
    }

    @Override
    public int getThemeColor() {
        // Base color of this theme; getTintColor returns the same value, and getProgressColor,
        // getSeekBarDrawable, getCircleCheckDrawable and getRectCheckDrawable all derive from it.
        return 0xFFCF8723;
    }

    @Override
    public int getTranslucentColor() {
        // Same RGB as getThemeColor with alpha 0x55, which is 85 of 255, or about one third
        // opaque.
        return 0x55CF8723;
    }

    @Override
    public int getLightTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public Drawable getTitleBackground() {
        return resources.getDrawable(R.drawable.golden_title_bg);
    }


    @Override
    public Drawable getPanelBackground() {
        return resources.getDrawable(R.drawable.golden_title_bg);
    }

    @Override
    public Drawable getTransparentDrawable() {
        return resources.getDrawable(R.drawable.golden_title_divider);
    }

    @Override
    public Drawable getBackIcon() {
        // Both entries are the same id, so every state StateDrawables distinguishes shows the same
        // back image.
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_back, R.drawable.golden_back});
    }

    @Override
    public int getBlackColor() {
        return 0xFF000000;
    }

    @Override
    public int getToolbarTextColor() {
        return 0xFF4D3E1F;
    }

    @Override
    public Drawable getSearchBackground() {
        // Both entries are the same id, so the search background never changes between states.
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_search, R.drawable.golden_search});
    }

    @Override
    public Drawable getMainMenuIcon() {
        return StateDrawables.resourceStateDrawable(resources, new int[]{R.drawable.golden_main_menu, R.drawable.golden_main_menu});
    }

    @Override
    public Drawable getQueueEditIcon() {
        return resources.getDrawable(R.drawable.golden_queue_edit);
    }

    @Override
    public Drawable getDotIndicator() {
        return resources.getDrawable(R.drawable.golden_main_dot);
    }

    @Override
    public Drawable getSelectedDotIndicator() {
        return resources.getDrawable(R.drawable.golden_main_dot_select);
    }

    @Override
    public Drawable getProgressDrawable() {
        final Drawable background = resources.getDrawable(R.drawable.golden_main_progress_bg);
        // Same layering as getEqualizerProgressDrawable, but clipped horizontally from the left,
        // so level 7500 shows the left three quarters.
        final Drawable progress = new ClipDrawable(resources.getDrawable(R.drawable.golden_main_progress), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    @Override
    public Drawable getSeekBarDrawable() {
        // Built from the theme color rather than from a resource, so it follows getThemeColor.
        return CoverOptions.createSeekBarDrawable(getThemeColor());
    }

    @Override
    public Drawable getProgressThumb() {
        return resources.getDrawable(R.drawable.golden_main_progress_thumb);
    }

    @Override
    public int getProgressColor() {
        return getThemeColor();
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return resources.getDrawable(R.drawable.golden_theme_bg);
    }

    @Override
    public int getBackgroundColor() {
        // Alpha byte 0x0A over black yields a nearly transparent shade, not an opaque color.
        return 0x0A000000;
    }

    @Override
    public Drawable getDarkBackground() {
        return new ColorDrawable(0xFF5E6571);
    }

    @Override
    public int getIconColor() {
        return 0xFFEDCE76;
    }

    @Override
    public int getNormalTextColor() {
        return 0xFF39342A;
    }

    @Override
    public int getHintColor() {
        return 0xFF5C5C5C;
    }
}
