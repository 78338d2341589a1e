/*
 * Holds int keys for navigation-graph resources, type byte 0x10; 2131755008 is 0x7F100000, entry
 * 0, and the rest follow up to entry 10.
 */
package jp.jallanor;

public final class R$navigation {
    private R$navigation() {}

    public static int account_navigation = 2131755008;

    /**
     * 2131755009 here, while R$id.home_navigation is 2131296756: same name, different resource
     * types.
     */
    public static int home_navigation = 2131755009;

    public static int host_navigation = 2131755010;

    public static int info_navigation = 2131755011;

    public static int notice_coupon_list_navigation = 2131755012;

    public static int notification_type_setting_navigation = 2131755013;

    public static int recommend_navigation = 2131755014;

    public static int search_navigation = 2131755015;

    public static int shop_navigation = 2131755016;

    public static int star_navigation = 2131755017;

    public static int ticket_navigation = 2131755018;
}
