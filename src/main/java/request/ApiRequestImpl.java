/*
 * Covers three coupon calls with one class whose type picks both the HTTP method and the response
 * model that parse builds from the body. Only the detail constructor sets url itself; after the
 * other constructor, url stays null until the caller sets it.
 */
package request;

import android.content.Context;

import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings;

import model.CouponDetailResponse;
import model.CouponListResponse;
import model.RegisterUserResponse;

import org.json.JSONException;

/**
 * Coupon list (type 1, url set by the caller), user registration (type 3, url set by the caller)
 * and coupon detail (built from the user and coupon ids).
 */
public class ApiRequestImpl extends ApiRequest {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_REGISTER = 3;

    public ApiRequestImpl(final Context context, final int type) {
        super(context, type);
    }

    public ApiRequestImpl(final Context context, final String userId, final String couponId) {
        super(context, TYPE_DETAIL);
        // For coupon id "c9" the url is the user's url followed by "/coupons/c9/".
        this.url = FanshipCouponSettings.getInstance().userUrl(userId) + "/coupons/" + couponId + "/";
    }

    @Override
    protected String method() {
        return type == TYPE_REGISTER ? "POST" : "GET";
    }

    @Override
    public Object parse(final String body) throws JSONException {
        switch (type) {
            case TYPE_LIST:
                return fromJson(body, CouponListResponse.class);
            case TYPE_REGISTER:
                return fromJson(body, RegisterUserResponse.class);
            // Type 2 and any other unlisted value parse as a coupon detail.
            default:
                return fromJson(body, CouponDetailResponse.class);
        }
    }
}
