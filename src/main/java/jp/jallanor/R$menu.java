/*
 * Holds the int key of one menu resource, type byte 0x0E.
 */
package jp.jallanor;

public final class R$menu {
    private R$menu() {}

    public static int bottom_navigation_menu = 2131623936;
}
