package jp.quavalor.popinfo.sdk;

/** プライバシーコントロールの同意状態（保存される値は序数） */
public enum PopinfoPrivacyControlStatus {
    NotDetermined,
    Accepted,
    Denied;

    public int getInt() {
        return ordinal();
    }
}
