/*
 * Checks a coupon before its code is used. As a ResponseCallback, it receives a
 * CouponDetailResponse. A server error in that response is passed on as a CouponResponse. A coupon
 * with no conditions and no rules, or one whose code CodeMatcher accepts, starts a
 * CouponApiRequest through CouponClient.execute. Any other code ends in a COUPON_CODE_ERROR.
 */
package coupon2;

import android.content.Context;

import api.CouponApiRequest;

import callback.ResponseCallback;

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException;

import model.Coupon;
import model.CouponErrorPayload;
import model.CouponDetailResponse;
import model.CouponResponse;

import validation.CodeMatcher;

/**
 * Validate coupon before using.
 */
public final class CouponValidator implements ResponseCallback
{
    public final Context context;
    public final String code;
    public final ResponseCallback callback;
    public final String serviceId;
    public final String token;
    
    public CouponValidator(final Context ctx, final String code, final String serviceId, final String token, final ResponseCallback callBack) {
        this.code = code;
        this.context = ctx;
        this.token = token;
        this.serviceId = serviceId;
        this.callback = callBack;
    }
    
    /**
     * o must be a CouponDetailResponse, or the cast throws.
     */
    @Override
    public void onComplete(final Object o) {
        final CouponDetailResponse result = (CouponDetailResponse)o;
        // A server error goes to onComplete rather than onError, so the caller gets the coupon id
        // and code together with the error payload.
        if (result.error != null) {
            final CouponResponse couponResponse = new CouponResponse();
            couponResponse.couponId = (String) result.couponId;
            couponResponse.couponCode = (String) result.couponCode;
            couponResponse.error = (CouponErrorPayload) result.error;
            this.callback.onComplete(couponResponse);
        }
        else {
            final Coupon coupon = result.coupon;
            // && binds tighter than ||, so the request proceeds when both lists are empty or when
            // the code matches. For example, empty conditions with one rule still needs
            // CodeMatcher to accept the code.
            if (coupon.conditions.isEmpty() && coupon.rules.size() <= 0 || CodeMatcher.matches(this.code, coupon)) {
                // The outer callback is handed on, so the final answer goes straight to the caller
                // and not back through this validator.
                CouponClient.execute(new CouponApiRequest(this.context, this.serviceId, this.token, this.code), this.callback);
                return;
            }
            this.callback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.COUPON_CODE_ERROR, "Coupon code is invalid."));
        }
    }
    
    @Override
    public void onError(final FanshipCouponErrorException ex) {
        // Errors from the detail request are forwarded unchanged.
        this.callback.onError(ex);
    }
}
