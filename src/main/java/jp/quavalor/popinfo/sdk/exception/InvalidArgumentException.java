package jp.quavalor.popinfo.sdk.exception;

/** 引数が不正な場合の例外 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
