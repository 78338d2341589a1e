package jp.quavalor.popinfo.sdk.exception;

import java.io.IOException;

/** サーバーがエラーを返した場合の例外。a() はサーバーのエラーコード（ない場合は null） */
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
