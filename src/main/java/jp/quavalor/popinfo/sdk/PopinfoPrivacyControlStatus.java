package jp.quavalor.popinfo.sdk;

/** The privacy control consent state (stored as its ordinal). */
public enum PopinfoPrivacyControlStatus {
    NotDetermined,
    Accepted,
    Denied;

    public int getInt() {
        return ordinal();
    }
}
