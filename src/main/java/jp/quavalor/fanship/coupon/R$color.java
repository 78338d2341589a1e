/*
 * Android color resource ids for the coupon screens, one static int per color, looked up by field
 * name. The 15 fields are listed alphabetically and hold consecutive values from 2131099771 for
 * fanship_coupon_button_cancel to 2131099785 for fanship_coupon_use_swipe.
 */
package jp.quavalor.fanship.coupon;

public final class R$color {
    public static int fanship_coupon_button_cancel = 2131099771;
    public static int fanship_coupon_button_text_color = 2131099772;
    public static int fanship_coupon_button_use = 2131099773;
    public static int fanship_coupon_detail = 2131099774;
    public static int fanship_coupon_detail_background = 2131099775;
    public static int fanship_coupon_list = 2131099776;
    public static int fanship_coupon_list_detail_on = 2131099777;
    public static int fanship_coupon_list_empty = 2131099778;
    public static int fanship_coupon_list_flag_new = 2131099779;
    public static int fanship_coupon_list_flag_soon = 2131099780;
    public static int fanship_coupon_list_flag_used = 2131099781;
    public static int fanship_coupon_list_top_on = 2131099782;
    public static int fanship_coupon_text_color = 2131099783;
    public static int fanship_coupon_use_background = 2131099784;
    public static int fanship_coupon_use_swipe = 2131099785;

    /**
     * Private constructor prevents instances; only the static fields carry data.
     */
    private R$color() {
    }
}
