/*
 * Layout resource ids for the coupon list activity, the detail and list fragments, and the item,
 * spinner, provider and use views. The ids are not one block: 2131492897 stands apart, and the
 * values jump from 2131492942 to 2131492947 before the fragment layouts.
 */
package jp.quavalor.fanship.coupon;

public final class R$layout {
    public static int activity_fanship_coupon_list = 2131492897;
    public static int fanship_coupon_detail_base = 2131492937;
    public static int fanship_coupon_detail_provider = 2131492938;
    public static int fanship_coupon_item = 2131492939;
    public static int fanship_coupon_sort_item = 2131492940;
    public static int fanship_coupon_spinner = 2131492941;
    public static int fanship_coupon_use = 2131492942;
    public static int fragment_fanship_coupon_detail = 2131492947;
    public static int fragment_fanship_coupon_list = 2131492948;

    private R$layout() {
    }
}
