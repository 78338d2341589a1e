/*
 * Android resource ids for the two coupon use animators, held as static ints.
 */
package jp.quavalor.fanship.coupon;

public final class R$animator {
    public static int fanship_coupon_use_in_animator = 2130837511;
    public static int fanship_coupon_use_out_animator = 2130837512;

    private R$animator() {
    }
}
