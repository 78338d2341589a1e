package request;

import android.content.Context;

import model.CouponResponse;

import org.json.JSONException;

/**
 * Marks a coupon as a favorite (POST .../coupons/{id}/favorite/); the answer has a status.
 */
public class FavoriteAddRequest extends ApiRequest {
    public FavoriteAddRequest(final Context context, final int type) {
        super(context, type);
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    public Object parse(final String body) throws JSONException {
        return fromJson(body, CouponResponse.class);
    }
}
