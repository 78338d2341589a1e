package jp.quavalor.popinfo.sdk.exception;

/** Thrown for an invalid argument. */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
