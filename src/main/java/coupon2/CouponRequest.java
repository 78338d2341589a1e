/*
 * Adapts an ApiRequest to the Loader contract. fetchBody runs the request's fetch, and parseBody
 * turns the returned text into a result object. Every outcome reaches the callback through a
 * Handler on the main looper, including network errors, JSON errors and results. When the fetch
 * fails, fetchBody reports the error and returns null, which tells a caller such as
 * CouponClient.submit to skip parsing.
 */
package coupon2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import api.Loader;

import callback.ResponseCallback;

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException;

import org.json.JSONException;

import request.ApiRequest;

public final class CouponRequest implements Loader
{
    /** Answers reach the callback on the main thread, where the app's callbacks update their screens. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final ApiRequest request;
    public final ResponseCallback callback;
    
    public CouponRequest(final ApiRequest request, final ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public String fetchBody() {
        try {
            return this.request.fetch();
        }
        catch (IOException ex) {
            // The error is posted before null is returned, so the callback learns of the failure
            // even though parseBody will not run.
            MAIN.post(() -> this.callback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.NETWORK_ERROR, ex.getMessage())));
            return null;
        }
    }
    
    @Override
    public void parseBody(final String s) {
        try {
            final Object result = this.request.parse(s);
            // The parse runs on the calling worker thread; only the delivery of the finished
            // result is moved to the main thread.
            MAIN.post(() -> this.callback.onComplete(result));
        }
        catch (JSONException ex) {
            MAIN.post(() -> this.callback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.JSON_ERROR, ex.getMessage())));
        }
    }
}
