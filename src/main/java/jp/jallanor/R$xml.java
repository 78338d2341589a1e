/*
 * Holds int keys for two XML resources, type byte 0x16.
 */
package jp.jallanor;

public final class R$xml {
    private R$xml() {}

    public static int data_extraction_rules = 2132148224;

    public static int network_config = 2132148227;
}
