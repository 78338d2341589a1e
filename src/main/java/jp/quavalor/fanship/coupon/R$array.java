/*
 * Resource id of the coupon sort array; the private constructor blocks instances.
 */
package jp.quavalor.fanship.coupon;

public final class R$array {
    public static int fanship_coupon_sort = 2130903040;

    private R$array() {
    }
}
