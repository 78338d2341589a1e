/*
 * Android view ids for the coupon list, detail, provider and use screens, one static int per view,
 * looked up by field name. The 51 fields are sorted alphabetically and their values rise in the
 * same order, from 2131296641 for fanship_coupon_card to 2131296693 for
 * fanship_coupon_use_text_usage.
 */
package jp.quavalor.fanship.coupon;

public final class R$id {
    public static int fanship_coupon_card = 2131296641;
    public static int fanship_coupon_container = 2131296642;
    /**
     * The fanship_coupon_detail_ ids run consecutively from 2131296643 to 2131296664, covering the
     * detail buttons, texts, map links, provider sub-layouts and thumbnail.
     */
    public static int fanship_coupon_detail_button_back = 2131296643;
    public static int fanship_coupon_detail_button_cancel = 2131296644;
    public static int fanship_coupon_detail_button_use = 2131296645;
    public static int fanship_coupon_detail_button_use_back = 2131296646;
    public static int fanship_coupon_detail_code = 2131296647;
    public static int fanship_coupon_detail_description = 2131296648;
    public static int fanship_coupon_detail_description_layout = 2131296649;
    public static int fanship_coupon_detail_error = 2131296650;
    public static int fanship_coupon_detail_map = 2131296651;
    public static int fanship_coupon_detail_name = 2131296652;
    public static int fanship_coupon_detail_no_thumbnail = 2131296653;
    public static int fanship_coupon_detail_open_map = 2131296654;
    public static int fanship_coupon_detail_provider = 2131296655;
    public static int fanship_coupon_detail_provider_address_layout = 2131296656;
    public static int fanship_coupon_detail_provider_holiday_layout = 2131296657;
    public static int fanship_coupon_detail_provider_hours_layout = 2131296658;
    public static int fanship_coupon_detail_provider_layout = 2131296659;
    public static int fanship_coupon_detail_provider_support_layout = 2131296660;
    public static int fanship_coupon_detail_short_description = 2131296661;
    public static int fanship_coupon_detail_supplement = 2131296662;
    public static int fanship_coupon_detail_thumbnail = 2131296663;
    public static int fanship_coupon_detail_usable_end_date = 2131296664;
    /**
     * fanship_coupon_empty sorts between the detail and list groups, so it takes 2131296665, the
     * next id after the detail block.
     */
    public static int fanship_coupon_empty = 2131296665;
    /**
     * The fanship_coupon_list_ ids, 2131296666 to 2131296674, name the views of one list row,
     * including its favorite toggle, icon and end date.
     */
    public static int fanship_coupon_list_description = 2131296666;
    public static int fanship_coupon_list_favorite = 2131296667;
    public static int fanship_coupon_list_icon = 2131296668;
    public static int fanship_coupon_list_item = 2131296669;
    public static int fanship_coupon_list_name = 2131296670;
    public static int fanship_coupon_list_no_thumbnail = 2131296671;
    public static int fanship_coupon_list_provider = 2131296672;
    public static int fanship_coupon_list_thumbnail = 2131296673;
    public static int fanship_coupon_list_usable_end_date = 2131296674;
    /**
     * These provider ids, 2131296675 to 2131296680, are separate from the
     * fanship_coupon_detail_provider_*_layout ids above.
     */
    public static int fanship_coupon_provider_address = 2131296675;
    public static int fanship_coupon_provider_holiday = 2131296676;
    public static int fanship_coupon_provider_hours = 2131296677;
    public static int fanship_coupon_provider_name = 2131296678;
    public static int fanship_coupon_provider_support = 2131296679;
    public static int fanship_coupon_provider_thumbnail = 2131296680;
    public static int fanship_coupon_recycler_view = 2131296681;
    public static int fanship_coupon_sort_spinner = 2131296682;
    /**
     * The sequence skips 2131296683 before this field and 2131296685 after it, so the values are
     * not a gap-free index and no id should be computed from its neighbours.
     */
    public static int fanship_coupon_use_cancel = 2131296684;
    public static int fanship_coupon_use_count = 2131296686;
    public static int fanship_coupon_use_image_swipe = 2131296687;
    public static int fanship_coupon_use_layout = 2131296688;
    public static int fanship_coupon_use_swipe = 2131296689;
    public static int fanship_coupon_use_swipe_layout = 2131296690;
    public static int fanship_coupon_use_swipe_top = 2131296691;
    public static int fanship_coupon_use_text_confirmation = 2131296692;
    public static int fanship_coupon_use_text_usage = 2131296693;

    /**
     * Private constructor blocks instances; the class only carries static ids.
     */
    private R$id() {
    }
}
