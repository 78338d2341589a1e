package model;

import java.util.ArrayList;

/** One page of the coupon list. */
public class CouponListResponse {
    public ArrayList<Coupon> couponList = new ArrayList<>();
}
