/*
 * Holds integer identifiers for string resources, with one public static field per resource name,
 * so code can refer to a string by name and pass the number to resource lookup calls.
 */
package com.bumptech.glide.integration.okhttp;

/**
 * Final with a private constructor, so it serves only as a namespace for its static fields and
 * cannot be instantiated or subclassed.
 */
public final class R$string {
    /**
     * These fields are static but not final, so their values can be reassigned at run time and
     * cannot be used as switch case labels.
     */
    public static int abc_action_bar_home_description = 0x7F130004;
    public static int abc_action_bar_up_description = 0x7F130005;
    public static int abc_action_menu_overflow_description = 0x7F130006;
    public static int abc_action_mode_done = 0x7F130007;
    public static int abc_activity_chooser_view_see_all = 0x7F130008;
    public static int abc_activitychooserview_choose_application = 0x7F130009;
    public static int abc_capital_off = 0x7F13000A;
    public static int abc_capital_on = 0x7F13000B;
    public static int abc_menu_alt_shortcut_label = 0x7F13000C;
    public static int abc_menu_ctrl_shortcut_label = 0x7F13000D;
    public static int abc_menu_delete_shortcut_label = 0x7F13000E;
    public static int abc_menu_enter_shortcut_label = 0x7F13000F;
    public static int abc_menu_function_shortcut_label = 0x7F130010;
    public static int abc_menu_meta_shortcut_label = 0x7F130011;
    public static int abc_menu_shift_shortcut_label = 0x7F130012;
    public static int abc_menu_space_shortcut_label = 0x7F130013;
    public static int abc_menu_sym_shortcut_label = 0x7F130014;
    public static int abc_prepend_shortcut_label = 0x7F130015;
    public static int abc_search_hint = 0x7F130016;
    public static int abc_searchview_description_clear = 0x7F130017;
    public static int abc_searchview_description_query = 0x7F130018;
    public static int abc_searchview_description_search = 0x7F130019;
    public static int abc_searchview_description_submit = 0x7F13001A;
    public static int abc_searchview_description_voice = 0x7F13001B;
    public static int abc_shareactionprovider_share_with = 0x7F13001C;
    public static int abc_shareactionprovider_share_with_application = 0x7F13001D;
    public static int abc_toolbar_collapse_description = 0x7F13001E;
    /**
     * The identifiers are not contiguous, since this one sits well past the abc_ block, so no
     * identifier should be computed by offsetting from another.
     */
    public static int search_menu_title = 0x7F1302AD;
    public static int status_bar_notification_info_overflow = 0x7F1302F5;

    private R$string() {
    }
}
