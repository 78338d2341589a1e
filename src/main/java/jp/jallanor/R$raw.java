/*
 * Holds int keys for two raw resources, which openRawResource serves as byte streams.
 */
package jp.jallanor;

public final class R$raw {
    private R$raw() {}

    public static int third_party_license_metadata = 2131886084;

    public static int third_party_licenses = 2131886085;
}
