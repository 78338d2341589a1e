/*
 * Resource ids for three coupon dimensions: detail padding, small item text size and use width.
 */
package jp.quavalor.fanship.coupon;

public final class R$dimen {
    public static int fanship_coupon_detail_padding = 2131165334;
    public static int fanship_coupon_item_small_text_size = 2131165335;
    public static int fanship_coupon_use_width = 2131165336;

    private R$dimen() {
    }
}
