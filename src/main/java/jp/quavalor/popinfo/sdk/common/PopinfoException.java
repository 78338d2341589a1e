package jp.quavalor.popinfo.sdk.common;

/** SDKの設定が足りない場合の例外（POPINFO_APP_ID がないなど） */
public class PopinfoException extends Exception {
    public PopinfoException() {
        super();
    }
}
