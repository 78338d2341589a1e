package jp.quavalor.popinfo.sdk.common;

/** Thrown when the SDK settings are incomplete (no POPINFO_APP_ID, for instance). */
public class PopinfoException extends Exception {
    public PopinfoException() {
        super();
    }
}
