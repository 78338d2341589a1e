/*
 * Holds int keys for two mipmap resources, type byte 0x0F.
 */
package jp.jallanor;

public final class R$mipmap {
    private R$mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;
}
