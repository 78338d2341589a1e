/*
 * Holds int keys for drawable resources. A value is a resource ID, not an image: the resource
 * system loads the drawable that fits the current configuration for it. Every field packs 0x7F for
 * the app package, 0x08 for the drawable type and a 16-bit entry index. The build can renumber
 * these when resources change, so code refers to the fields rather than to the literals.
 */
package jp.jallanor;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated and serves only
 * as a namespace.
 */
public final class R$drawable {
    private R$drawable() {}

    /**
     * Worked decode: 2131230760 minus 0x7F080000 (2131230720) leaves 40, so this ID is 0x7F080028,
     * and Resources.getResourceEntryName on it returns CouponUseBackground.
     */
    public static int CouponUseBackground = 2131230760;

    /**
     * Static but not final, like every field in this class, so it is not a compile-time constant:
     * it cannot label a switch case, and each read returns whatever the field holds at that
     * moment.
     */
    public static int bg_coupon_use_swipe = 2131230843;

    public static int bg_coupon_used_bottom = 2131230844;

    public static int bg_coupon_used_top = 2131230845;

    public static int bg_home_important_news = 2131230846;

    public static int bg_reading_body_card = 2131230847;

    public static int bg_reading_header_button = 2131230848;

    public static int bg_reading_header_category_item = 2131230849;

    public static int bg_reading_login_btn = 2131230850;

    public static int bg_search_bottom_dialog = 2131230851;

    public static int bg_search_records_body = 2131230852;

    public static int bronze_10 = 2131230853;

    public static int bronze_20 = 2131230854;

    public static int bronze_30_plus = 2131230855;

    public static int collection_no_data = 2131230864;

    /**
     * setImageResource(0) clears an image view, because 0 is never a valid resource ID; every
     * field here is far from 0, so passing one requests a real drawable.
     */
    public static int common_placeholder = 2131230884;

    public static int gold_10 = 2131230904;

    public static int gold_20 = 2131230905;

    public static int gold_30_plus = 2131230906;

    public static int gold_button_color = 2131230907;

    public static int home_collection_no_data = 2131230910;

    public static int home_gradient_bottom = 2131230911;

    public static int home_gradient_top = 2131230912;

    public static int home_inital = 2131230913;

    public static int home_label_background = 2131230914;

    /**
     * Same name as R$id.home_placeholder's sibling R$id.home_place_holder (2131296757) but a
     * different type byte, 0x08 here and 0x09 there; handing one where the other is expected looks
     * up the wrong kind of resource.
     */
    public static int home_place_holder = 2131230915;

    public static int ic_24_arrow_double = 2131230916;

    /**
     * ic_24_mybest, ic_24_mybest_empty and ic_24_mybest_fill are consecutive (2131230917 to
     * 2131230919) only through build order; adding 1 to an ID is no reliable way to reach a
     * related drawable, so each is used by its name.
     */
    public static int ic_24_mybest = 2131230917;

    public static int ic_24_mybest_empty = 2131230918;

    public static int ic_24_mybest_fill = 2131230919;

    public static int ic_24_visibility_off = 2131230920;

    public static int ic_24_visibility_on = 2131230921;

    public static int ic_account = 2131230922;

    public static int ic_arrow_back = 2131230923;

    public static int ic_arrow_back_not_enabled = 2131230925;

    public static int ic_arrow_forward = 2131230926;

    public static int ic_arrow_forward_not_enabled = 2131230927;

    public static int ic_arrow_right = 2131230928;

    public static int ic_base_arrow_back = 2131230929;

    public static int ic_baseline_arrow_back_24 = 2131230930;

    public static int ic_baseline_arrow_back_shallow_24 = 2131230931;

    public static int ic_baseline_attach_money_24 = 2131230932;

    public static int ic_baseline_close = 2131230933;

    public static int ic_baseline_favorite_border_24 = 2131230934;

    public static int ic_baseline_has_new_notifications_24 = 2131230935;

    public static int ic_baseline_home_24 = 2131230936;

    public static int ic_baseline_info_24 = 2131230937;

    public static int ic_baseline_notifications_24 = 2131230938;

    public static int ic_baseline_open_in_browser_24 = 2131230939;

    public static int ic_baseline_person_24_black = 2131230940;

    public static int ic_baseline_person_24_white = 2131230941;

    public static int ic_baseline_search_24 = 2131230942;

    public static int ic_baseline_shopping_basket_24 = 2131230943;

    public static int ic_baseline_star_24 = 2131230944;

    public static int ic_book = 2131230945;

    public static int ic_bottom_star = 2131230946;

    public static int ic_broadcast = 2131230947;

    public static int ic_cd = 2131230954;

    public static int ic_close = 2131230957;

    public static int ic_collection = 2131230958;

    public static int ic_collection_filled = 2131230959;

    public static int ic_cosmos = 2131230960;

    public static int ic_dot = 2131230961;

    public static int ic_expand = 2131230962;

    public static int ic_favorite = 2131230963;

    public static int ic_flower = 2131230964;

    public static int ic_home_fill_24px = 2131230965;

    public static int ic_home_outline_24px = 2131230966;

    public static int ic_important = 2131230967;

    public static int ic_info_fill_24px = 2131230968;

    public static int ic_info_outline_24px = 2131230969;

    /**
     * Separate from R$mipmap.ic_launcher (2131689472); drawable and mipmap IDs differ in the type
     * byte, 0x08 against 0x0F.
     */
    public static int ic_launcher_background = 2131230971;

    public static int ic_launcher_foreground = 2131230972;

    public static int ic_launcher_splash_foreground = 2131230973;

    public static int ic_live = 2131230974;

    public static int ic_login_confirmation = 2131230975;

    public static int ic_menu_back = 2131230979;

    public static int ic_menu_camera = 2131230980;

    public static int ic_menu_gallery = 2131230981;

    public static int ic_menu_slideshow = 2131230982;

    public static int ic_moon = 2131230983;

    public static int ic_movie_stream = 2131230984;

    public static int ic_music_stream = 2131230989;

    public static int ic_notice = 2131230990;

    public static int ic_notice_setting = 2131230991;

    public static int ic_notification = 2131230992;

    public static int ic_open_in_browser = 2131230993;

    public static int ic_privacy = 2131230994;

    public static int ic_product = 2131230995;

    public static int ic_recommend_guidance = 2131230996;

    public static int ic_refresh = 2131230997;

    public static int ic_refresh_disabled = 2131230998;

    public static int ic_refresh_selector = 2131230999;

    public static int ic_search = 2131231000;

    public static int ic_search_records_arrow_right = 2131231002;

    public static int ic_settings_detail_small = 2131231003;

    public static int ic_share = 2131231004;

    public static int ic_shop_fill_24px = 2131231005;

    public static int ic_shop_outline_24px = 2131231006;

    public static int ic_snow = 2131231007;

    public static int ic_special = 2131231008;

    public static int ic_stage = 2131231009;

    public static int ic_stage_fill_24px = 2131231010;

    public static int ic_stage_outline_24px = 2131231011;

    public static int ic_star = 2131231012;

    public static int ic_jallanor = 2131231013;

    public static int ic_jallanor_great_theater = 2131231014;

    public static int ic_jallanor_splash = 2131231015;

    public static int ic_terms = 2131231016;

    public static int ic_ticket = 2131231017;

    public static int ic_ticket_fill_24px = 2131231018;

    public static int ic_ticket_outline_24px = 2131231019;

    public static int ic_tokyo_jallanor_theater = 2131231020;

    public static int ic_trailing = 2131231021;

    public static int mybest_no_data = 2131231082;

    public static int news_detailed_button_back = 2131231084;

    public static int news_detailed_button_forward = 2131231085;

    public static int notification_detail_ticket_link_background = 2131231093;

    public static int notification_type_setting_background_bottom = 2131231099;

    public static int notification_type_setting_background_middle = 2131231100;

    public static int notification_type_setting_background_top = 2131231101;

    public static int performance_detail_cast_segment_text_color = 2131231103;

    /**
     * Not the same ID as R$id.performance_image (2131297033); this one, entry 384, names a
     * drawable.
     */
    public static int performance_image = 2131231104;

    public static int performance_top_finish_background_bottom = 2131231105;

    public static int performance_top_finish_background_middle = 2131231106;

    public static int performance_top_finish_background_top = 2131231107;

    public static int performance_top_label_background = 2131231108;

    public static int placeholder_profile = 2131231109;

    public static int poster1 = 2131231129;

    public static int recommend_button = 2131231130;

    public static int recommend_button_selected = 2131231131;

    public static int recommend_button_unselected = 2131231132;

    public static int recommend_card_background = 2131231133;

    public static int retry_button_background = 2131231134;

    public static int search_input_cursor = 2131231135;

    public static int search_toolbar_background = 2131231136;

    public static int search_top_button_background = 2131231137;

    public static int segment_button_selected_background = 2131231138;

    public static int segment_container_background = 2131231139;

    /**
     * The five selector_bottom_ fields are consecutive entries 420 to 424 (2131231140 to
     * 2131231144), and each is its own drawable resource.
     */
    public static int selector_bottom_home = 2131231140;

    public static int selector_bottom_info = 2131231141;

    public static int selector_bottom_performance = 2131231142;

    public static int selector_bottom_shop = 2131231143;

    public static int selector_bottom_ticket = 2131231144;

    public static int selector_ic_eye = 2131231145;

    public static int side_nav_bar = 2131231146;

    public static int silver_10 = 2131231147;

    public static int silver_20 = 2131231148;

    public static int silver_30_plus = 2131231149;

    /**
     * Shares its name with R$id.splash_bottom (2131297303); splash_bottom_high_version below is a
     * separate drawable with its own ID, 2131231151.
     */
    public static int splash_bottom = 2131231150;

    public static int splash_bottom_high_version = 2131231151;

    public static int staff = 2131231152;

    public static int star_card_background = 2131231153;

    /**
     * Distinct from R$id.star_image (2131297327) despite the name; only the enclosing class tells
     * which resource type a name refers to.
     */
    public static int star_image = 2131231154;

    public static int jallanor_splash_icon = 2131231155;

    public static int terms_button_background = 2131231156;

    public static int terms_button_background_bottom = 2131231157;

    public static int terms_button_background_top = 2131231158;

    public static int transparent_button_background = 2131231162;

    /**
     * white_10, white_20 and white_30_plus sit at entries 443 to 445; the digits belong to the
     * names and are not encoded in the IDs.
     */
    public static int white_10 = 2131231163;

    public static int white_20 = 2131231164;

    public static int white_30_plus = 2131231165;

    public static int white_button_background = 2131231166;

    public static int yellow_button_background = 2131231167;

    /**
     * Highest value here, 2131231168 (entry 448), stays below 2^31 = 2147483648 because the 0x7F
     * package byte has its top bit clear, so each ID is a positive Java int.
     */
    public static int yellow_button_foreground = 2131231168;
}
