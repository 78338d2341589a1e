/*
 * Holds int keys for color resources: each field is a lookup key that the resource system turns
 * into the ARGB color for the current configuration, not the color itself.
 */
package jp.jallanor;

public final class R$color {
    /**
     * The private constructor blocks instances, so the class only groups static fields; none of
     * them is final, so none can label a switch case.
     */
    private R$color() {}

    /**
     * 2131099675 is 0x7F06001B: 0x7F for the app package, 0x06 for the color type, entry 27.
     * Passed unresolved to a method that wants a color, such as setTextColor, those bits read as
     * ARGB give a half-transparent, nearly black color.
     */
    public static int account_delete_text_color = 2131099675;

    public static int account_setting_divider_color = 2131099676;

    public static int base_color = 2131099683;

    public static int black = 2131099684;

    public static int black_38 = 2131099685;

    public static int collection_news_icon_bg_color = 2131099704;

    public static int colorAccent = 2131099705;

    public static int colorPrimary = 2131099706;

    public static int colorPrimaryDark = 2131099707;

    public static int colorTransparentBackground = 2131099708;

    public static int common_description_color = 2131099709;

    public static int common_divider_color = 2131099710;

    public static int common_label_text_color = 2131099722;

    public static int common_placeholder_color = 2131099723;

    public static int common_ripple_color = 2131099724;

    public static int common_title_text_color = 2131099725;

    public static int divider_black12_color = 2131099768;

    public static int gold = 2131099788;

    public static int gold_15 = 2131099789;

    public static int gold_35 = 2131099790;

    public static int gold_40 = 2131099791;

    public static int gold_disabled = 2131099792;

    public static int gold_ripple = 2131099793;

    public static int group_icon_color_cosmos = 2131099794;

    public static int group_icon_color_flower = 2131099795;

    public static int group_icon_color_moon = 2131099796;

    public static int group_icon_color_snow = 2131099797;

    public static int group_icon_color_special = 2131099798;

    public static int group_icon_color_star = 2131099799;

    public static int home_red = 2131099802;

    public static int performance_star_top_text_group_description_color = 2131100459;

    public static int performance_top_finish_divider_color = 2131100460;

    public static int performance_top_label_background_color = 2131100461;

    public static int performance_top_label_text_color = 2131100462;

    public static int reading_header_button_background_color = 2131100490;

    public static int search_bottom_dialog_button_text_color = 2131100493;

    public static int search_bottom_dialog_title_text_color = 2131100494;

    public static int search_input_hint_color = 2131100495;

    public static int star_group_see_all_text_color = 2131100500;

    public static int star_tab_text_unselected_color = 2131100501;

    public static int switch_thumb_color = 2131100502;

    public static int switch_track_color = 2131100509;

    public static int terms_button_color = 2131100510;

    public static int text_theme_color = 2131100511;

    /**
     * Still an ID, not a zero alpha: 2131100514 only says which color resource to load.
     */
    public static int transparent = 2131100514;

    public static int white = 2131100515;

    /**
     * Highest value here: 2131100516 minus 0x7F060000 (2131099648) is entry 868, within the 65536
     * entries a 16-bit index allows.
     */
    public static int yellow_button_color = 2131100516;
}
