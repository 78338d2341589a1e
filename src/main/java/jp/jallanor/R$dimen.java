/*
 * Holds int keys for dimension resources; each resolves at run time to a size whose pixel count
 * depends on screen density.
 */
package jp.jallanor;

public final class R$dimen {
    private R$dimen() {}

    /**
     * 2131165265 minus 0x7F070000 (2131165184) leaves entry 81 in type 0x07, the type byte every
     * field here shares.
     */
    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;

    public static int common_button_radius = 2131165274;

    public static int design_bottom_navigation_height = 2131165288;

    public static int fab_margin = 2131165333;

    public static int home_app_bar_layout_height = 2131165347;

    public static int nav_header_height = 2131165974;

    public static int nav_header_vertical_spacing = 2131165975;

    public static int news_detail_bottom_button_size = 2131165976;

    public static int notification_type_setting_item_height = 2131165992;

    public static int recommend_card_left_margin_end_bottom = 2131166008;

    public static int tab_layout_height = 2131166017;
}
