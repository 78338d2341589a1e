/*
 * String resource ids for the coupon feature's labels, errors, flags, provider details and usage
 * prompts, one static int per string. The 45 fields are listed alphabetically and hold consecutive
 * values 2131951817 to 2131951861, so each id is exactly one more than the line above.
 */
package jp.quavalor.fanship.coupon;

public final class R$string {
    public static int fanship_coupon_back_to_list = 2131951817;
    public static int fanship_coupon_cancel = 2131951818;
    public static int fanship_coupon_code_visible_off = 2131951819;
    public static int fanship_coupon_code_visible_on = 2131951820;
    public static int fanship_coupon_default_available = 2131951821;
    public static int fanship_coupon_default_provider_name = 2131951822;
    public static int fanship_coupon_detail_provider = 2131951823;
    public static int fanship_coupon_detail_start_datetime = 2131951824;
    public static int fanship_coupon_detail_valid_term = 2131951825;
    public static int fanship_coupon_early = 2131951826;
    /**
     * Six error strings follow, 2131951827 to 2131951832: expired, detail, list and location
     * failures, then two system errors, one of them for use.
     */
    public static int fanship_coupon_error_expired = 2131951827;
    public static int fanship_coupon_error_get_detail = 2131951828;
    public static int fanship_coupon_error_get_list = 2131951829;
    public static int fanship_coupon_error_get_location = 2131951830;
    public static int fanship_coupon_error_system = 2131951831;
    public static int fanship_coupon_error_system_on_use = 2131951832;
    /**
     * The new, soon and used flag labels share their suffixes with the list flag colors and the
     * rounded-corner icon drawables.
     */
    public static int fanship_coupon_flag_new = 2131951833;
    public static int fanship_coupon_flag_soon = 2131951834;
    public static int fanship_coupon_flag_used = 2131951835;
    public static int fanship_coupon_indefinite_period = 2131951836;
    public static int fanship_coupon_invalid_code = 2131951837;
    public static int fanship_coupon_last_used_time = 2131951838;
    public static int fanship_coupon_list_none = 2131951839;
    public static int fanship_coupon_no_image = 2131951840;
    public static int fanship_coupon_placeholder_code_input = 2131951841;
    public static int fanship_coupon_provider_address = 2131951842;
    public static int fanship_coupon_provider_holiday = 2131951843;
    public static int fanship_coupon_provider_hours = 2131951844;
    public static int fanship_coupon_provider_phone = 2131951845;
    public static int fanship_coupon_provider_support = 2131951846;
    public static int fanship_coupon_remain_none = 2131951847;
    public static int fanship_coupon_show_map_application = 2131951848;
    public static int fanship_coupon_show_map_url = 2131951849;
    public static int fanship_coupon_start_datetime = 2131951850;
    public static int fanship_coupon_swipe = 2131951851;
    public static int fanship_coupon_terms_of_use = 2131951852;
    /**
     * Long and short time formats are separate strings, at 2131951853 and 2131951854.
     */
    public static int fanship_coupon_time_long_format = 2131951853;
    public static int fanship_coupon_time_short_format = 2131951854;
    public static int fanship_coupon_use = 2131951855;
    public static int fanship_coupon_use_confirmation = 2131951856;
    /**
     * Remaining-use text has three variants: remain_none earlier at 2131951847, then the infinite
     * and limited strings here.
     */
    public static int fanship_coupon_use_remain_infinite = 2131951857;
    public static int fanship_coupon_use_remain_limited = 2131951858;
    public static int fanship_coupon_use_success = 2131951859;
    public static int fanship_coupon_use_usage = 2131951860;
    public static int fanship_coupon_valid_term = 2131951861;

    private R$string() {
    }
}
