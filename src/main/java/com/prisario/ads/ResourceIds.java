/*
 * Holds hard-coded integer identifiers for views, styles, styleable attributes, strings,
 * drawables, layouts and one loading entry, grouped into nested classes so that code such as
 * RateDialog can pass them straight to findViewById and setContentView. Every scalar is a static
 * final int set from a literal, so javac inlines it into each class that reads it, and a changed
 * value reaches those classes only when they are recompiled. The styleable arrays are built once
 * in a static initializer and paired with index constants that name positions in them.
 */
package com.prisario.ads;

/**
 * Final, with only static nested classes, so it works purely as a namespace: callers write
 * ResourceIds.Id.x or ResourceIds.LayoutRes.y, and nothing here needs an instance.
 */
public final class ResourceIds {

    /**
     * RateDialog.onClick tests v.getId() against adv_rate_star_0 to adv_rate_star_4 and
     * adv_rate_exit in a single if/else chain, so these six values must stay distinct from one
     * another. They are distinct here (2131361977 to 2131361981, and 2131361987), and a tap on the
     * view with id 2131361979 resolves to applyRating(2).
     */
    public static final class Id {
        public static final int appwall_item_ad = 2131361803;
        public static final int admob_native_item_advertiser = 2131361793;
        public static final int admob_native_item_rating = 2131361801;
        public static final int admob_native_item_icon = 2131361796;
        public static final int admob_native_item_logo = 2131361798;
        public static final int admob_native_item_headline = 2131361795;
        public static final int admob_native_item_image = 2131361797;
        public static final int admob_native_item_body = 2131361794;
        public static final int admob_native_item_action = 2131361792;
        public static final int admob_native_item_media = 2131361799;
        public static final int admob_native_item_price = 2131361800;
        public static final int admob_native_item_store = 2131361802;
        public static final int appwall_item_name = 2131361806;
        public static final int appwall_item_details = 2131361804;
        public static final int appwall_item_image = 2131361805;
        public static final int appwall_item_new = 2131361807;
        public static final int item_touch_helper_previous_elevation = 2131361808;
        public static final int single = 2131361815;
        public static final int multipleFirst = 2131361813;
        public static final int multipleOther = 2131361814;
        public static final int IMAGE = 2131361811;
        public static final int commen = 2131361812;
        public static final int ICON = 2131361810;
        public static final int bottomToUp = 2131361816;
        public static final int rightToLeft = 2131361818;
        public static final int flipClockwise = 2131361817;
        public static final int adjust_width = 2131361820;
        public static final int adjust_height = 2131361819;
        public static final int none = 2131361821;
        public static final int auto = 2131361828;
        public static final int dark = 2131361829;
        public static final int light = 2131361830;
        public static final int wide = 2131361827;
        public static final int standard = 2131361826;
        public static final int icon_only = 2131361825;
        public static final int bottom = 2131362102;
        /**
         * Not the same value as adv_rate_checkbox (2131362327 here against 2131361985); RateDialog
         * looks up adv_rate_checkbox, so using this constant in that dialog would fetch a
         * different view or none.
         */
        public static final int checkbox = 2131362327;
        public static final int gift_empty_view = 2131361882;
        public static final int gift_grid_view = 2131361883;
        public static final int gift_explain = 2131361884;
        public static final int gift_loading = 2131361885;
        public static final int gift_show_image = 2131361886;
        public static final int gift_show_close = 2131361887;
        public static final int gift_show_tip_icon = 2131361888;
        public static final int gift_show_tip = 2131361889;
        /**
         * RateDialog registers itself on every child of this container, but it highlights stars by
         * child position while it reads ratings from child ids. The child at position i should
         * therefore carry adv_rate_star_i, or a tap on one star would light up a different set of
         * stars.
         */
        public static final int adv_rate_star_container = 2131361976;
        public static final int appwall_progress = 2131361995;
        public static final int iv_des_icon = 2131361996;
        public static final int tv_des_num = 2131361997;
        public static final int appwall_image = 2131361998;
        public static final int rect_container = 2131361989;
        public static final int cancel = 2131361988;
        public static final int extraButton = 2131361992;
        public static final int appwall_dialog_button1 = 2131362002;
        public static final int appwall_dialog_button2 = 2131362003;
        public static final int appwall_name = 2131361999;
        public static final int appwall_details = 2131362000;
        public static final int appwall_details_1 = 2131362001;
        /**
         * onClick maps these to ratings 0 to 4. Ratings 0 to 2 keep the dialog open and select
         * rating + 1 stars, while ratings 3 and 4 open the store page and close the dialog.
         */
        public static final int adv_rate_star_0 = 2131361977;
        public static final int adv_rate_star_1 = 2131361978;
        public static final int adv_rate_star_2 = 2131361979;
        public static final int adv_rate_star_3 = 2131361980;
        public static final int adv_rate_star_4 = 2131361981;
        /**
         * Made visible by applyRating only for ratings below 3; RateDialog calls setVisibility on
         * the lookup result directly, so the layout must contain this view.
         */
        public static final int adv_rate_star_tip = 2131361982;
        /**
         * adv_container_layout_1 is looked up inside adv_container_layout rather than in the whole
         * dialog, so it must sit beneath it in the layout. RateDialog touches either one only when
         * it receives an ad view, and it then makes the outer one visible.
         */
        public static final int adv_container_layout = 2131361983;
        public static final int adv_container_layout_1 = 2131361984;
        /**
         * Both are set INVISIBLE together when RateDialog.showNoMoreTips is false. The checkbox's
         * checked state is read only when the exit view is tapped.
         */
        public static final int adv_rate_checkbox = 2131361985;
        public static final int adv_rate_no_more_tips = 2131361986;
        public static final int dialogmessage = 2131361990;
        /**
         * A tap dismisses the rate dialog, stores the no-more-tips choice if it is checked, and
         * then either lets the ad controller handle the callback or runs it directly.
         */
        public static final int adv_rate_exit = 2131361987;
        public static final int tipTextView = 2131361974;
        public static final int positiveButton = 2131361994;
        public static final int title = 2131361975;
        public static final int dialog_view = 2131361972;
        public static final int img = 2131361973;
        public static final int iv_gift_icon = 2131362226;
        public static final int new_image = 2131362227;
        public static final int tv_gift_title = 2131362228;
        public static final int adbanner_exit = 2131361991;
        public static final int negativeButton = 2131361993;
    }

    /**
     * These are plain ints with no type tag, so nothing prevents passing a Style value where a
     * view id is expected; the nested class name at the call site is the only guard.
     */
    public static final class Style {
        public static final int adv_btn_style_1 = 2131492872;

        public static final int Theme_IAPTheme = 2131492868;

        public static final int adv_btn_style_2 = 2131492873;
        public static final int adv_custom_dialog = 2131492874;

    }

    /**
     * Following the Android R.styleable convention, each Name_attr constant is a position within
     * the array Name, used to read the TypedArray returned by obtainStyledAttributes for that
     * array. Every index here is in range: AdsAttrs 0 to 2 of 3, AppWallIconView 0 to 6 of 7,
     * AppWallLayout 0 to 8 of 9, LoadingImageView 0 to 2 of 3, RecyclerView 0 to 5 of 6, and
     * SignInButton 0 to 2 of 3.
     */
    public static final class Styleable {
        public static final int AppWallIconView_textPadding = 2;
        /**
         * A blank final array: it is declared without a value and assigned exactly once in the
         * static block below, which Java requires before class initialisation completes.
         */
        public static final int[] AppWallIconView;
        public static final int AppWallIconView_textBackground = 5;
        public static final int AppWallIconView_imageDrawable = 4;
        public static final int[] AppWallLayout;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AppWallIconView_imageLength = 3;
        /**
         * RecyclerView_reverseLayout = 4 refers to recyclerView[4] as filled in the static block;
         * if entries there moved, the index constants would have to move with them.
         */
        public static final int RecyclerView_reverseLayout = 4;
        public static final int SignInButton_buttonSize = 0;
        public static final int AppWallLayout_switchMode = 6;
        public static final int AppWallLayout_defaultText = 4;
        public static final int RecyclerView_layoutManager = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int AppWallIconView_text = 6;
        /**
         * For example, AdsAttrs_adUnitId = 2 reads AdsAttrs[2], the last of its three entries.
         */
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int AppWallLayout_switchEnabled = 1;
        public static final int RecyclerView_spanCount = 3;
        public static final int AppWallLayout_imageMode = 0;
        public static final int AppWallIconView_textSize = 0;
        public static final int AppWallLayout_defaultImage = 3;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int AppWallLayout_itemLayout = 8;
        public static final int AppWallLayout_switchInterval = 2;
        public static final int[] RecyclerView;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int AppWallLayout_defaultDetail = 5;
        public static final int RecyclerView_android_orientation = 0;
        public static final int[] LoadingImageView;
        public static final int AppWallLayout_animStyle = 7;
        public static final int SignInButton_scopeUris = 2;
        public static final int SignInButton_colorScheme = 1;
        public static final int[] SignInButton;
        public static final int AppWallIconView_textMargin = 1;

        static {
            // Each array is filled element by element and only then assigned to its final field,
            // one group at a time. The element order here is what every index constant above
            // refers to, and the lengths 3, 7, 9, 3, 6 and 3 bound those indexes.
            int[] adsAttrs = new int[3];
            adsAttrs[0] = 2130771968;
            adsAttrs[1] = 2130771969;
            adsAttrs[2] = 2130771970;
            AdsAttrs=adsAttrs;
            int[] appWallIconView = new int[7];
            appWallIconView[0] = 2130771971;
            appWallIconView[1] = 2130771972;
            appWallIconView[2] = 2130771973;
            appWallIconView[3] = 2130771974;
            appWallIconView[4] = 2130771975;
            appWallIconView[5] = 2130771976;
            appWallIconView[6] = 2130771977;
            AppWallIconView=appWallIconView;
            int[] appWallLayout = new int[9];
            appWallLayout[0] = 2130771978;
            appWallLayout[1] = 2130771979;
            appWallLayout[2] = 2130771980;
            appWallLayout[3] = 2130771981;
            appWallLayout[4] = 2130771982;
            appWallLayout[5] = 2130771983;
            appWallLayout[6] = 2130771984;
            appWallLayout[7] = 2130771985;
            appWallLayout[8] = 2130771986;
            AppWallLayout=appWallLayout;
            int[] loadingImageView = new int[3];
            loadingImageView[0] = 2130772005;
            loadingImageView[1] = 2130772006;
            loadingImageView[2] = 2130772007;
            LoadingImageView=loadingImageView;
            int[] recyclerView = new int[6];
            // RecyclerView_android_orientation = 0 and RecyclerView_android_descendantFocusability
            // = 1 read these first two entries, and the other four RecyclerView_ constants (2 to
            // 5) read the four that follow.
            recyclerView[0] = 16842948;
            recyclerView[1] = 16842993;
            recyclerView[2] = 2130772029;
            recyclerView[3] = 2130772030;
            recyclerView[4] = 2130772031;
            recyclerView[5] = 2130772032;
            RecyclerView=recyclerView;
            int[] signInButton = new int[3];
            // Read through SignInButton_buttonSize 0, SignInButton_colorScheme 1 and
            // SignInButton_scopeUris 2.
            signInButton[0] = 2130772055;
            signInButton[1] = 2130772056;
            signInButton[2] = 2130772057;
            SignInButton=signInButton;
        }
    }

    /**
     * A name here may match a view id's name but carry another value. For example,
     * StringRes.gift_show_tip is 2131100041 while Id.gift_show_tip is 2131361889, so the nested
     * class a caller qualifies with decides which value it gets.
     */
    public static final class StringRes {
        public static final int s6 = 2131099670;
        public static final int common_google_play_services_notification_ticker = 2131099654;
        public static final int common_google_play_services_unsupported_text = 2131099656;
        public static final int common_google_play_services_enable_button = 2131099648;
        public static final int common_google_play_services_update_title = 2131099659;
        public static final int common_google_play_services_install_title = 2131099653;
        public static final int common_open_on_phone = 2131099662;
        public static final int common_google_play_services_updating_text = 2131099660;
        public static final int adv_3_rate_tips = 2131099681;
        public static final int common_google_play_services_unknown_issue = 2131099655;
        public static final int s4 = 2131099668;
        public static final int common_google_play_services_update_text = 2131099658;
        public static final int common_signin_button_text_long = 2131099664;
        public static final int common_signin_button_text = 2131099663;
        public static final int common_google_play_services_install_text = 2131099652;
        public static final int s3 = 2131099667;
        public static final int common_google_play_services_update_button = 2131099657;
        public static final int gift_empty_tip = 2131100037;
        public static final int gift_open_failed = 2131100039;
        public static final int gift_disclaimer_text = 2131100036;
        public static final int gift_wall_title = 2131100042;
        public static final int gift_show_tip = 2131100041;
        public static final int common_google_play_services_install_button = 2131099651;
        public static final int gift_load_failed = 2131100038;
        public static final int s2 = 2131099666;
        public static final int gift_dialog_message = 2131100034;
        public static final int common_google_play_services_enable_title = 2131099650;
        public static final int s1 = 2131099665;
        public static final int common_google_play_services_wear_update_text = 2131099661;
        public static final int s5 = 2131099669;
        public static final int gift_dialog_go = 2131100033;
        public static final int gift_processing = 2131100040;
        public static final int gift_dialog_skip = 2131100035;
        public static final int common_google_play_services_enable_text = 2131099649;

        /**
         * StringRes.adv_loading (2131099689) and DrawableRes.adv_loading (2130837508) share a name
         * but not a value, and the same holds for adv_close in both classes (2131099683 and
         * 2130837507).
         */
        public static final int adv_loading = 2131099689;
        public static final int adv_leaving = 2131099688;
        public static final int adv_rate_tips = 2131099695;
        public static final int adv_advertisement = 2131099682;
        public static final int adv_rate_for_us = 2131099693;
        public static final int adv_rate_ok = 2131099694;
        public static final int adv_rate_cancel = 2131099691;
        public static final int adv_close = 2131099683;
        public static final int adv_rate_extra = 2131099692;
        public static final int adv_no_more_tips = 2131099690;

        public static final int adv_exit_title = 2131099687;
        public static final int adv_exit_cancel = 2131099684;
        public static final int adv_exit_confirm = 2131099685;
        public static final int adv_exit_message = 2131099686;
    }

    /**
     * new_image, appwall_dialog_button1 and appwall_dialog_button2 also appear in Id with other
     * values; for instance DrawableRes.new_image is 2130837907 and Id.new_image is 2131362227, so
     * passing a drawable constant to findViewById would look up a different id.
     */
    public static final class DrawableRes {
        public static final int common_full_open_on_phone = 2130837577;
        public static final int adv_loading = 2130837508;
        public static final int googleg_disabled_color_18 = 2130837679;
        public static final int googleg_standard_color_18 = 2130837680;
        public static final int circle = 2130837526;
        public static final int common_google_signin_btn_text_light = 2130837592;
        public static final int back_button_selected = 2130837523;
        public static final int new_image = 2130837907;
        public static final int adv_progress_dialog_background = 2130837510;
        public static final int common_google_signin_btn_icon_light_normal = 2130837585;
        public static final int common_google_signin_btn_icon_dark = 2130837578;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837580;
        public static final int adv_btn_selector_1 = 2130837504;
        public static final int adv_btn_selector_2 = 2130837505;
        public static final int app_wall = 2130837513;
        public static final int back_button_normal = 2130837522;
        public static final int gift_default_icon = 2130837622;
        public static final int gift_empty = 2130837624;
        public static final int back_button_selector = 2130837524;
        public static final int gift_close = 2130837621;
        public static final int gift_details = 2130837623;
        public static final int adv_rate_dialog_bg = 2130837511;
        public static final int common_google_signin_btn_icon_light_focused = 2130837584;
        public static final int common_google_signin_btn_text_dark_focused = 2130837588;
        public static final int adv_btn_selector_3 = 2130837506;
        public static final int adv_loading_rotate = 2130837509;
        public static final int common_google_signin_btn_text_light_focused = 2130837593;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837581;
        public static final int gift_show_tip_background = 2130837625;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837595;
        public static final int common_google_signin_btn_icon_light = 2130837583;
        public static final int common_google_signin_btn_icon_disabled = 2130837582;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837579;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837590;
        public static final int appwall_dialog_button1 = 2130837514;
        public static final int common_google_signin_btn_text_dark_normal = 2130837589;
        public static final int appwall_dialog_button2 = 2130837515;
        public static final int appwall_downloadbar = 2130837516;
        public static final int appwall_gift_count_bg = 2130837517;
        public static final int appwall_hot = 2130837519;
        public static final int appwall_item_selector = 2130837520;
        public static final int appwall_tip_bg = 2130837521;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837586;
        public static final int common_google_signin_btn_text_light_normal = 2130837594;
        public static final int rate_star = 2130837977;
        public static final int rate_checkbox = 2130837974;
        public static final int rate_checkbox_selector = 2130837976;
        public static final int common_google_signin_btn_text_disabled = 2130837591;
        public static final int adv_close = 2130837507;
        public static final int common_google_signin_btn_text_dark = 2130837587;
        public static final int rate_checkbox_checked = 2130837975;
        public static final int rate_star_selected = 2130837978;
        public static final int rate_star_selector = 2130837979;

    }

    public static final class LoadingRes {
        /**
         * A group with a single entry; like every other scalar here, its literal is inlined into
         * callers at compile time.
         */
        public static final int loading = 2130968581;

    }

    public static final class LayoutRes {
        public static final int dialog_appwall = 2130903066;
        public static final int gift_list_view_item = 2130903112;
        public static final int appwall_dialog_progress = 2130903064;
        public static final int gift_native_install_item = 2130903115;
        /**
         * RateDialog passes this to setContentView. The layout must contain every Id the dialog
         * later looks up (the star container and stars, the tip, the checkbox, the no-more-tips
         * label, the exit view and both ad containers), because each lookup result is used without
         * a null check.
         */
        public static final int adv_rate_dialog = 2130903059;
        public static final int adv_show_dialog = 2130903060;
        public static final int gift_native_ad_parent = 2130903113;
        public static final int adv_show_leave = 2130903062;
        public static final int gift_native_content_item = 2130903114;
        public static final int adv_show_leave_no_msg = 2130903063;
        public static final int adv_progress_small_layout = 2130903058;
        public static final int appwall_icon_view = 2130903065;
        public static final int activity_gift_show = 2130903044;
        public static final int adv_progress_layout = 2130903057;
        public static final int activity_gift = 2130903043;
        public static final int adv_show_exit = 2130903061;
    }

}
