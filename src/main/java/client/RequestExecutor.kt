package client

/** The coupon SDK's request runner, under the name CouponUtils uses. */
typealias RequestExecutor = coupon2.CouponClient
