package coupon2;

import android.text.TextUtils;

import androidx.navigation.f_2;
import androidx.room.h_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiRequest;

import app.dispatch.CallbackWrapper;

import callback.ResponseCallback;

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException;

/**
 * Coupon client.
 */
public abstract class CouponClient
{
    public static void execute(final ApiRequest apiRequest, final ResponseCallback responseCallback) {
        // An empty or null value fails fast with SERVICE_ID_ERROR, and nothing is queued.
        if (TextUtils.isEmpty((String)f_2.a().c)) {
            responseCallback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.SERVICE_ID_ERROR, "Service id is invalid."));
            return;
        }
        final CallbackWrapper callbackWrapper = new CallbackWrapper(new CouponRequest(apiRequest, responseCallback));
        final f_2 settings = f_2.a();
        // The shared executor is created on first use.
        if ((ExecutorService) settings.r == null) {
            settings.r = Executors.newSingleThreadExecutor();
        }
        ((ExecutorService) settings.r).submit(new h_2(callbackWrapper, 8));
    }
}
