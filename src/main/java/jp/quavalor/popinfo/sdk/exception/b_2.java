package jp.quavalor.popinfo.sdk.exception;

import java.io.IOException;

/** Thrown when the server's answer cannot be read. */
public class b_2 extends IOException {
    public b_2(Throwable cause) {
        super(cause);
    }
}
