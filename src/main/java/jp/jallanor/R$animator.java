/*
 * Maps four animator resource names to int IDs, each resolved to an animation by the resource
 * system at run time.
 */
package jp.jallanor;

public final class R$animator {
    private R$animator() {}

    public static int animator_appbar_with_elevation = 2130837504;

    public static int animator_appbar_without_elevation = 2130837505;

    public static int animator_splash_to_home_enter = 2130837506;

    public static int animator_splash_to_home_exit = 2130837507;
}
