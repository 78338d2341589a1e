package jp.quavalor.popinfo.sdk.exception;

import java.io.IOException;

/** Thrown when the server's answer cannot be read. */
public class ResponseFormatException extends IOException {
    public ResponseFormatException(Throwable cause) {
        super(cause);
    }
}
