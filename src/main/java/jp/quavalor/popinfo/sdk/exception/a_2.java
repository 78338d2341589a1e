package jp.quavalor.popinfo.sdk.exception;

import java.io.IOException;

/** Thrown when the server answers with an error; a() is the server's error code (null when there is none). */
public class a_2 extends IOException {
    private final String code;

    public a_2(String code, String message) {
        super(message);
        this.code = code;
    }

    public String a() {
        return code;
    }
}
