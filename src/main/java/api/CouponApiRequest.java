/*
 * Builds a POST request that marks one coupon as used and turns the server's answer into a
 * CouponResponse through fromJson.
 */
package api;

import android.content.Context;

import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings;

import model.CouponResponse;

import org.json.JSONException;
import org.json.JSONObject;

import request.ApiRequest;

/**
 * Uses a coupon: POST .../a/{user}/coupons/{coupon}/use/, with the entered code when there is one.
 */
public class CouponApiRequest extends ApiRequest {
    public final String code;

    public CouponApiRequest(final Context context, final String serviceId, final String token, final String code) {
        super(context, 0);
        this.code = code;
        // The URL is fixed when the request is built, from the user URL for serviceId followed by
        // the coupon token.
        this.url = FanshipCouponSettings.getInstance().userUrl(serviceId) + "/coupons/" + token + "/use/";
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected String body() {
        // Without a code the POST carries no body; with one it is {"code": code}.
        if (code == null) {
            return null;
        }
        try {
            return new JSONObject().put("code", code).toString();
        } catch (JSONException ex) {
            // If building the JSON fails, the request also goes without a body.
            return null;
        }
    }

    @Override
    public Object parse(final String body) throws JSONException {
        return fromJson(body, CouponResponse.class);
    }
}
