/*
 * Holds int keys for layout resources; inflating a key, for example with LayoutInflater.inflate or
 * setContentView, parses that layout and builds its view tree. Every value carries type byte 0x0C
 * and a 16-bit entry index, and the build can renumber entries, so code refers to fields, not
 * literals.
 */
package jp.jallanor;

/**
 * Final with a private constructor; its static fields are not final, so they cannot label switch
 * cases.
 */
public final class R$layout {
    private R$layout() {}

    /**
     * 2131492892 minus 0x7F0C0000 (2131492864) leaves 28, so this is 0x7F0C001C; setContentView
     * with a layout key replaces the activity's whole content view.
     */
    public static int activity_account = 2131492892;

    public static int activity_collection_transition = 2131492893;

    public static int activity_coupon_detailed = 2131492894;

    public static int activity_coupon_used = 2131492895;

    public static int activity_dynamic_link = 2131492896;

    /**
     * activity_image_viewer (2131492898) and item_image_viewer (2131493003) are separate layout
     * files with separate IDs.
     */
    public static int activity_image_viewer = 2131492898;

    public static int activity_login = 2131492899;

    public static int activity_login_web_view = 2131492900;

    public static int activity_logout_web_view = 2131492901;

    public static int activity_main = 2131492902;

    public static int activity_maintenance = 2131492903;

    public static int activity_news_detail = 2131492904;

    public static int activity_notice = 2131492905;

    public static int activity_notice_coupon_detailed = 2131492906;

    public static int activity_notice_coupon_list = 2131492907;

    public static int activity_notification = 2131492908;

    public static int activity_notification_type_setting = 2131492909;

    public static int activity_performance_filter = 2131492910;

    public static int activity_recommend_guidance = 2131492911;

    public static int activity_revue_datiled_web_view = 2131492912;

    public static int activity_search = 2131492913;

    public static int activity_splash = 2131492914;

    public static int activity_using_terms = 2131492915;

    public static int activity_webview = 2131492916;

    public static int activity_welcome = 2131492917;

    /**
     * Same name as R$id.common_toolbar (2131296501); this value names the layout file, that one a
     * view ID, and inflating the view ID fails.
     */
    public static int common_toolbar = 2131492920;

    /**
     * Paired by name with R$id.fragment_account_top (2131296721), a different resource type.
     */
    public static int fragment_account_top = 2131492943;

    public static int fragment_collection = 2131492944;

    public static int fragment_collection_top = 2131492945;

    public static int fragment_coupon_list = 2131492946;

    public static int fragment_home = 2131492949;

    public static int fragment_info = 2131492950;

    public static int fragment_info_news_list_top = 2131492951;

    public static int fragment_info_reading_top = 2131492952;

    /**
     * fragment_interest_setting_1 and _2 here are layouts 2131492953 and 2131492954; R$id has IDs
     * of the same names, and fragment_recommend_setting_1 and _2 (2131492975, 2131492976) are
     * further separate layouts.
     */
    public static int fragment_interest_setting_1 = 2131492953;

    public static int fragment_interest_setting_2 = 2131492954;

    public static int fragment_my_best = 2131492955;

    public static int fragment_my_best_top = 2131492956;

    public static int fragment_news_list = 2131492957;

    public static int fragment_notice_setting = 2131492958;

    public static int fragment_notification_coupon = 2131492959;

    public static int fragment_notification_detail = 2131492960;

    public static int fragment_notification_setting = 2131492961;

    public static int fragment_notification_ticket = 2131492962;

    public static int fragment_notification_topics = 2131492963;

    public static int fragment_notification_type_setting = 2131492964;

    public static int fragment_performance_finished = 2131492965;

    public static int fragment_performance_group_list_top = 2131492966;

    public static int fragment_performance_information = 2131492967;

    public static int fragment_performance_star_detail = 2131492968;

    public static int fragment_performance_star_list = 2131492969;

    public static int fragment_performance_top = 2131492970;

    public static int fragment_reading = 2131492971;

    public static int fragment_reading_related = 2131492972;

    public static int fragment_reading_sofar_list = 2131492973;

    public static int fragment_recommend_guidance = 2131492974;

    public static int fragment_recommend_setting_1 = 2131492975;

    public static int fragment_recommend_setting_2 = 2131492976;

    public static int fragment_search_top = 2131492977;

    public static int fragment_shop = 2131492978;

    public static int fragment_star = 2131492979;

    public static int fragment_ticket = 2131492980;

    /**
     * Spelled without the underscore used by R$id.fragment_web_view (2131296726); the two are
     * different resources.
     */
    public static int fragment_webview = 2131492981;

    /**
     * When a row layout like this is inflated with LayoutInflater.inflate(id, parent, false), the
     * parent only supplies layout params for the root, so its layout_ attributes apply; inflating
     * with a null parent discards them.
     */
    public static int item_amendment = 2131492984;

    public static int item_card_category = 2131492985;

    public static int item_cast = 2131492986;

    public static int item_collection = 2131492987;

    public static int item_collection_content = 2131492988;

    public static int item_collection_tags = 2131492989;

    public static int item_connection_keyword = 2131492990;

    public static int item_coupon = 2131492991;

    public static int item_home_collection = 2131492992;

    public static int item_home_important_news = 2131492993;

    public static int item_home_my_best = 2131492994;

    public static int item_home_news = 2131492995;

    public static int item_home_news_list_container = 2131492996;

    public static int item_home_performance = 2131492997;

    public static int item_home_performance_inner = 2131492998;

    public static int item_home_recommend_reading = 2131492999;

    public static int item_home_tag = 2131493000;

    public static int item_home_top = 2131493001;

    public static int item_home_top_list = 2131493002;

    public static int item_image_viewer = 2131493003;

    public static int item_info_new_label = 2131493004;

    public static int item_info_new_label_list = 2131493005;

    public static int item_info_news = 2131493006;

    public static int item_interest_setting2_title = 2131493007;

    public static int item_live_inner_item = 2131493008;

    public static int item_my_best = 2131493009;

    public static int item_news = 2131493010;

    public static int item_notification = 2131493011;

    public static int item_performance_filter = 2131493012;

    public static int item_performance_filter_inner = 2131493013;

    public static int item_performance_group = 2131493014;

    public static int item_performance_information_connection_keyword = 2131493015;

    public static int item_performance_information_content = 2131493016;

    public static int item_performance_information_header = 2131493017;

    public static int item_performance_information_header_stage_list = 2131493018;

    public static int item_performance_information_live = 2131493019;

    public static int item_performance_information_live_list = 2131493020;

    public static int item_performance_information_product_list = 2131493021;

    public static int item_performance_information_revue = 2131493022;

    public static int item_performance_information_revue_common_inner_item = 2131493023;

    public static int item_performance_information_stage_list = 2131493024;

    public static int item_performance_information_tabs = 2131493025;

    public static int item_performance_reading_material = 2131493026;

    /**
     * A layout file; R$id.item_performance_star_layout (2131296801) is a view ID, not this
     * resource.
     */
    public static int item_performance_star = 2131493027;

    public static int item_performance_star_detail_list = 2131493028;

    public static int item_performance_star_detail_title = 2131493029;

    public static int item_performance_star_detail_top = 2131493030;

    public static int item_performance_title_finish = 2131493031;

    public static int item_performance_title_main = 2131493032;

    public static int item_performance_title_other = 2131493033;

    public static int item_performance_top = 2131493034;

    public static int item_performance_top_blank = 2131493035;

    public static int item_performance_top_finish = 2131493036;

    public static int item_performer = 2131493037;

    public static int item_reading_body_body = 2131493038;

    public static int item_reading_body_character = 2131493039;

    public static int item_reading_body_head = 2131493040;

    public static int item_reading_body_profile = 2131493041;

    public static int item_reading_body_sofar = 2131493042;

    public static int item_reading_body_sofar_inner = 2131493043;

    public static int item_reading_cast_voice = 2131493044;

    public static int item_reading_commodity_info = 2131493045;

    public static int item_reading_gallery = 2131493046;

    public static int item_reading_gallery_inner = 2131493047;

    public static int item_reading_header = 2131493048;

    public static int item_reading_header_category = 2131493049;

    public static int item_reading_keyword = 2131493050;

    public static int item_reading_keyword_inner = 2131493051;

    public static int item_reading_login = 2131493052;

    public static int item_reading_movie = 2131493053;

    public static int item_reading_related_articles = 2131493054;

    public static int item_reading_related_articles_inner = 2131493055;

    public static int item_reading_relationship_chart = 2131493056;

    public static int item_reading_revue = 2131493057;

    public static int item_reading_revue_info = 2131493058;

    public static int item_reading_revue_inner = 2131493059;

    public static int item_reading_role_assignment = 2131493060;

    public static int item_recommend_card = 2131493061;

    public static int item_recommend_info = 2131493062;

    public static int item_search_empty = 2131493063;

    public static int item_search_records = 2131493064;

    public static int item_search_records_body = 2131493065;

    public static int item_search_records_title = 2131493066;

    public static int item_search_result_title = 2131493067;

    public static int item_star_group = 2131493068;

    public static int item_tag = 2131493069;

    /**
     * layout_error_page (2131493070) and layout_web_view_common_error_page (2131493071) are two
     * layouts; editing one leaves the other as it is.
     */
    public static int layout_error_page = 2131493070;

    public static int layout_web_view_common_error_page = 2131493071;

    /**
     * 2131493153 minus 2131492864 is entry 289.
     */
    public static int search_bottom_dialog = 2131493153;

    /**
     * A layout ID, unrelated in value to R$drawable.star_card_background (2131231153).
     */
    public static int star_card = 2131493158;

    /**
     * The four tab_view_ layouts are entries 296 to 299 (2131493160 to 2131493163).
     */
    public static int tab_view_cast = 2131493160;

    public static int tab_view_news = 2131493161;

    public static int tab_view_performance = 2131493162;

    public static int tab_view_worker = 2131493163;

    /**
     * Last field: entry 300, well inside the 16-bit entry range.
     */
    public static int view_common_dialog_progress = 2131493164;
}
