package jp.quavalor.popinfo.sdk.exception;

import java.io.IOException;

/** サーバーの応答を読めなかった場合の例外 */
public class b_2 extends IOException {
    public b_2(Throwable cause) {
        super(cause);
    }
}
