package model;

/**
 * Answer to the coupon detail request: the coupon, or error when the server refuses it.
 */
public class CouponDetailResponse {
    public Coupon coupon;
    public CouponErrorPayload error;
    public String couponId;
    public String couponCode;
}
