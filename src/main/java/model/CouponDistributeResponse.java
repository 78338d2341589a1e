package model;

/** Answer to a distribute request: the coupon handed to the user. */
public class CouponDistributeResponse {
    public Coupon coupon;
}
