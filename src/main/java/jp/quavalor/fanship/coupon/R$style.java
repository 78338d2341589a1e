/*
 * Style resource ids for the coupon cancel and use buttons, the item icon and thumbnails, and a
 * translucent use style. The values run consecutively from 2132017456 to 2132017461.
 */
package jp.quavalor.fanship.coupon;

public final class R$style {
    public static int FanshipCouponCancelButton = 2132017456;
    public static int FanshipCouponItemIcon = 2132017457;
    public static int FanshipCouponItemNoThumbnail = 2132017458;
    public static int FanshipCouponItemThumbnail = 2132017459;
    public static int FanshipCouponUseButton = 2132017460;
    public static int FanshipCouponUseTranslucent = 2132017461;

    private R$style() {
    }
}
