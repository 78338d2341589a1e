package callback;

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException;

/**
 * Result of one coupon SDK request: onComplete gets the parsed response, onError the failure.
 */
public interface ResponseCallback<T> {
    void onComplete(T response);

    void onError(FanshipCouponErrorException e);
}
