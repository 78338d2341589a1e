/*
 * Drawable resource ids for the coupon screens. The lowercase entries fill the consecutive range
 * 2131230892 to 2131230903, while FanshipCouponUseBackground sits apart at 2131230761.
 */
package jp.quavalor.fanship.coupon;

public final class R$drawable {
    /**
     * This id is not adjacent to the others, so it cannot be derived from a neighbouring drawable
     * id.
     */
    public static int FanshipCouponUseBackground = 2131230761;
    public static int fanship_coupon_button_favorite = 2131230892;
    public static int fanship_coupon_edit_text_border = 2131230893;
    public static int fanship_coupon_fav_icn_off = 2131230894;
    public static int fanship_coupon_fav_icn_on = 2131230895;
    public static int fanship_coupon_icon_new_rounded_corners = 2131230896;
    public static int fanship_coupon_icon_soon_rounded_corners = 2131230897;
    public static int fanship_coupon_icon_used_rounded_corners = 2131230898;
    public static int fanship_coupon_sort_border = 2131230899;
    public static int fanship_coupon_swipe = 2131230900;
    public static int fanship_coupon_use_cancel_rounded_corners = 2131230901;
    public static int fanship_coupon_use_rounded_bottom_corners = 2131230902;
    public static int fanship_coupon_use_rounded_top_corners = 2131230903;

    private R$drawable() {
    }
}
