package coupon2;

import android.text.TextUtils;

import java.util.concurrent.Executors;

import api.Loader;

import callback.ResponseCallback;

import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings;
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException;

import request.ApiRequest;

/**
 * Coupon client.
 */
public abstract class CouponClient
{
    public static void execute(final ApiRequest apiRequest, final ResponseCallback responseCallback) {
        // An empty or null value fails fast with SERVICE_ID_ERROR, and nothing is queued.
        if (TextUtils.isEmpty(FanshipCouponSettings.getInstance().serviceId)) {
            responseCallback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.SERVICE_ID_ERROR, "Service id is invalid."));
            return;
        }
        submit(new CouponRequest(apiRequest, responseCallback));
    }

    /**
     * Runs the loader on the shared executor: fetchBody, then parseBody when the body is not null.
     */
    public static void submit(final Loader loader) {
        final FanshipCouponSettings settings = FanshipCouponSettings.getInstance();
        // The shared executor is created on first use.
        if (settings.executor == null) {
            settings.executor = Executors.newSingleThreadExecutor();
        }
        settings.executor.submit(() -> {
            final String body = loader.fetchBody();
            if (body != null) {
                loader.parseBody(body);
            }
        });
    }
}
