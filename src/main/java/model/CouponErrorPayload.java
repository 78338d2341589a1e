package model;

/** The server's error, with the message to show. */
public class CouponErrorPayload {
    public String message;
}
