package request;

import android.content.Context;

import model.CouponDistributeResponse;

import org.json.JSONException;

/**
 * Hands a coupon to the user (POST .../coupons/{uuid}/distribute/); the answer carries the coupon.
 */
public class DistributeCouponRequest extends ApiRequest {
    public DistributeCouponRequest(final Context context, final int type) {
        super(context, type);
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    public Object parse(final String body) throws JSONException {
        return fromJson(body, CouponDistributeResponse.class);
    }
}
