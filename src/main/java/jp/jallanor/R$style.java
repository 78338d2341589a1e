/*
 * Holds int keys for style and theme resources, all with type byte 0x14. A theme key takes effect
 * for a context only when applied before that context inflates views, for example setTheme before
 * setContentView.
 */
package jp.jallanor;

public final class R$style {
    private R$style() {}

    /**
     * 2132017163 minus 0x7F140000 (2132017152) leaves entry 11. The build writes a dot in a style
     * name as an underscore, so AppTheme_AppBarOverlay and its neighbours may stand for dotted
     * resource names.
     */
    public static int AppTheme = 2132017163;

    public static int AppTheme_AppBarOverlay = 2132017164;

    public static int AppTheme_NoActionBar = 2132017165;

    public static int AppTheme_PopupOverlay = 2132017166;

    public static int AppTheme_Starting = 2132017167;

    public static int AppTheme_Starting_in_110 = 2132017168;

    public static int CouponUseTranslucent = 2132017455;

    public static int OssLicenseAppBarStyle = 2132017482;

    public static int OssLicenseTheme = 2132017483;

    public static int OssLicenseToolbarStyle = 2132017484;

    public static int OssLicenseToolbarTitleAppearance = 2132017485;

    public static int PerformanceStarListRoundImageStyle = 2132017486;

    public static int TransparentActivityStyle = 2132017930;

    public static int bottom_navigation_style = 2132018315;

    public static int bottom_navigation_style_itemTextAppearanceActive = 2132018316;

    public static int bottom_sheet_style_wrapper = 2132018317;

    public static int commonContentTransparent = 2132018318;

    public static int commonDialogStyle = 2132018319;

    public static int commonDialogTitleStyle = 2132018320;

    public static int common_button_theme = 2132018321;

    public static int dark_no_action_bar = 2132018322;

    public static int dialog_with_button_color = 2132018323;

    public static int home_big_title_text_style = 2132018324;

    public static int home_small_title_text_style = 2132018325;

    public static int image_viewer_title_text = 2132018326;

    public static int info_news_top_label_text_style = 2132018327;

    public static int item_image_top_10_corner = 2132018328;

    public static int negativeBtnStyle = 2132018329;

    public static int notification_tab_layout_text_style = 2132018330;

    public static int notification_type_setting_switch_style = 2132018331;

    public static int notification_type_setting_text_style = 2132018332;

    public static int performance_information_tab_layout_text_style = 2132018333;

    public static int performance_top_label_text_style = 2132018334;

    public static int recommend_card = 2132018335;

    public static int recommend_card_icon = 2132018336;

    public static int recommend_card_select_button = 2132018337;

    public static int recommend_card_text = 2132018338;

    public static int searchEditTextCursorColor = 2132018339;

    public static int search_bottom_sheet_dialog = 2132018340;

    public static int segment_button_style = 2132018341;

    /**
     * shape_rounded_10, _4 and _6 are style IDs 2132018342 to 2132018344; the trailing numbers are
     * part of the names, not values carried by the IDs.
     */
    public static int shape_rounded_10 = 2132018342;

    public static int shape_rounded_4 = 2132018343;

    public static int shape_rounded_6 = 2132018344;

    public static int star_tab_layout_text_style = 2132018345;

    public static int text_settings_button_1 = 2132018346;

    public static int text_settings_button_1_gray = 2132018347;

    public static int text_settings_content_1 = 2132018348;

    public static int text_settings_filter_1 = 2132018349;

    public static int text_settings_filter_2 = 2132018350;

    public static int text_settings_small_gold_label = 2132018351;

    public static int text_settings_small_gray_label = 2132018352;

    public static int text_settings_title_1 = 2132018353;

    public static int text_settings_title_2 = 2132018354;

    public static int text_settings_title_3 = 2132018355;

    /**
     * Last field: 2132018356 minus 2132017152 is entry 1204.
     */
    public static int toolbar_button_style = 2132018356;
}
