package jp.quavalor.popinfo.sdk.exception;

import java.io.IOException;

/** Thrown when the server answers with an error; getCode() is the server's error code (null when there is none). */
public class ServerErrorException extends IOException {
    private final String code;

    public ServerErrorException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
