/*
 * Checked exception that carries an ErrorCode with its message, so callers can branch on the kind
 * of error instead of parsing the text.
 */
package jp.quavalor.fanship.coupon.sdk.exception;

public class FanshipCouponErrorException extends Exception {
    /**
     * Public and final, so it can be read directly; getErrorCode returns the same value.
     */
    public final ErrorCode errorCode;

    public FanshipCouponErrorException(ErrorCode errorCode, String message) {
        super(message);

        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * エラーコード
     */
    public enum ErrorCode {

        SERVICE_ID_ERROR,

        NETWORK_ERROR,

        /**
         * jsonパースエラー
         */
        JSON_ERROR,

        COUPON_CODE_ERROR,

        /**
         * 不明なエラー
         */
        UNKNOWN_ERROR
    }
}
