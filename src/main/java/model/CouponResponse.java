package model;

/**
 * Answer to a use or favorite request: status "OK" on success, else error carries the message.
 */
public class CouponResponse {
    public String status;
    public CouponErrorPayload error;
    public String couponId;
    public String couponCode;
}
