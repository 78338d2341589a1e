/*
 * Holds int keys for string resources. Resources.getString on a key returns the text for the
 * current locale and configuration, so one key can yield different text on different devices, and
 * an unknown key makes it throw Resources.NotFoundException. Every value packs 0x7F, the string
 * type byte 0x13 and an entry index; the build can renumber entries when strings change, so code
 * refers to fields, not literals.
 */
package jp.jallanor;

/**
 * Final with a private constructor; its fields are static but not final, so none is a compile-time
 * constant and none can label a switch case.
 */
public final class R$string {
    private R$string() {}

    /**
     * 2131951616 is exactly 0x7F130000, entry 0 of the string type; despite the name it is a text
     * key and refers to no class.
     */
    public static int SettingsActivity = 2131951616;

    public static int SettingsLicenceFragment = 2131951617;

    public static int SettingsNotificationFragment = 2131951618;

    public static int SettingsUsingTermsFragment = 2131951619;

    /**
     * 2131951648 minus 0x7F130000 (2131951616) gives entry 32; the number only locates the text.
     */
    public static int app_name = 2131951648;

    public static int blank = 2131951651;

    /**
     * Separate from bottom_navigation_home (2131951657); the two keys can hold different text, and
     * changing one leaves the other as it is. Compare text by key, not by displayed words, since
     * the words change with locale.
     */
    public static int bottom_menu_home = 2131951652;

    public static int bottom_menu_info = 2131951653;

    public static int bottom_menu_performance = 2131951654;

    public static int bottom_menu_shop = 2131951655;

    public static int bottom_menu_ticket = 2131951656;

    public static int bottom_navigation_home = 2131951657;

    public static int bottom_navigation_info = 2131951658;

    public static int bottom_navigation_shop = 2131951659;

    public static int bottom_navigation_star = 2131951660;

    public static int bottom_navigation_ticket = 2131951661;

    /**
     * The eight category_ keys are consecutive entries 59 to 66 (2131951675 to 2131951682).
     */
    public static int category_commodity = 2131951675;

    public static int category_delivery_and_broadcasting = 2131951676;

    public static int category_else = 2131951677;

    public static int category_important = 2131951678;

    public static int category_performance = 2131951679;

    public static int category_star = 2131951680;

    public static int category_jallanor_friends_association = 2131951681;

    public static int category_theatre_and_store = 2131951682;

    public static int collection = 2131951687;

    public static int collection_401_message = 2131951688;

    public static int collection_delete_collection_message = 2131951689;

    public static int collection_delete_collection_negative_button = 2131951690;

    public static int collection_delete_confirm_button = 2131951691;

    public static int collection_delete_confirm_message = 2131951692;

    public static int collection_delete_confirm_title = 2131951693;

    public static int collection_delete_dialog_button = 2131951694;

    public static int collection_filter = 2131951695;

    public static int collection_filter_contents = 2131951696;

    public static int collection_filter_none_message = 2131951697;

    public static int collection_filter_none_title = 2131951698;

    public static int collection_no_data_message = 2131951699;

    public static int collection_no_data_title = 2131951700;

    public static int collection_top_page_my_best_title = 2131951701;

    public static int collection_top_page_other_title = 2131951702;

    public static int collection_transition_login_message = 2131951703;

    public static int collection_transition_login_title = 2131951704;

    public static int collection_transition_no_login_delete_collection_message = 2131951705;

    public static int collection_transition_no_login_delete_collection_without_logging = 2131951706;

    public static int collection_transition_no_login_message = 2131951707;

    public static int collection_transition_no_login_title = 2131951708;

    public static int collection_transition_no_login_to_login = 2131951709;

    public static int com_crashlytics_android_build_id = 2131951710;

    public static int common_button_close_all = 2131951711;

    public static int common_button_deselect_all = 2131951712;

    public static int common_button_finish = 2131951713;

    public static int common_button_fold = 2131951714;

    public static int common_button_narrow = 2131951715;

    public static int common_button_select_all = 2131951716;

    public static int common_button_take_another_look = 2131951717;

    public static int common_button_view_all = 2131951718;

    /**
     * The week-name keys run from entry 121 to 127 in this field order, friday, monday, saturday,
     * sunday, thursday, tuesday, wednesday, not calendar order; friday plus 1 is monday's ID, so
     * no day index can be added to a base field.
     */
    public static int common_week_name_friday = 2131951737;

    public static int common_week_name_monday = 2131951738;

    public static int common_week_name_saturday = 2131951739;

    public static int common_week_name_sunday = 2131951740;

    public static int common_week_name_thursday = 2131951741;

    public static int common_week_name_tuesday = 2131951742;

    public static int common_week_name_wednesday = 2131951743;

    public static int confirm_button = 2131951744;

    public static int coupon_available_stores_text = 2131951746;

    public static int coupon_available_stores_title_text = 2131951747;

    public static int coupon_closed_time_title_text = 2131951748;

    public static int coupon_conditions_of_use_text = 2131951749;

    public static int coupon_contact_information_title_text = 2131951750;

    public static int coupon_detailed_no_use_button_text = 2131951751;

    public static int coupon_detailed_use_button_text = 2131951752;

    public static int coupon_detailed_use_error_text = 2131951753;

    public static int coupon_detailed_use_expiration_button_text = 2131951754;

    public static int coupon_detailed_use_time_error_text = 2131951755;

    public static int coupon_detailed_used_button_text = 2131951756;

    public static int coupon_expiration_date_indefinite_period_text = 2131951757;

    public static int coupon_expiration_date_text = 2131951758;

    public static int coupon_list_empty_text = 2131951759;

    public static int coupon_open_map_button_text = 2131951760;

    public static int coupon_open_time_title_text = 2131951761;

    public static int coupon_store_title_text = 2131951762;

    public static int coupon_use_count_tint_has_count = 2131951763;

    public static int coupon_use_count_tint_no_count = 2131951764;

    public static int coupon_use_dialog_message = 2131951765;

    public static int coupon_use_dialog_title = 2131951766;

    public static int coupon_use_dialog_use_button_text = 2131951767;

    public static int coupon_used_network_error_text = 2131951768;

    public static int default_web_client_id = 2131951769;

    public static int delivery_broadcast_product_kind_broadcast = 2131951771;

    public static int delivery_broadcast_product_kind_movie_stream = 2131951772;

    public static int delivery_broadcast_product_kind_music_stream = 2131951773;

    public static int delivery_broadcast_product_kind_product = 2131951774;

    /**
     * Four network-error texts are keyed separately: dialog_network_error_message (2131951775),
     * error_message_network (2131951803), error_network_message (2131951805) and
     * coupon_used_network_error_text (2131951768); editing one leaves the others unchanged.
     */
    public static int dialog_network_error_message = 2131951775;

    public static int dialog_network_error_title = 2131951776;

    public static int dialog_ok_button = 2131951777;

    public static int dialog_unknown_error_message = 2131951778;

    public static int dialog_unknown_error_title = 2131951779;

    public static int end_of_service = 2131951780;

    /**
     * The ID is not derived from the status number: error_401 is error_400 plus 1, but error_403
     * is plus 2, error_404 plus 3 and error_409 plus 4, so each code must be mapped to its field
     * explicitly.
     */
    public static int error_400 = 2131951781;

    public static int error_401 = 2131951782;

    public static int error_403 = 2131951783;

    public static int error_404 = 2131951784;

    public static int error_409 = 2131951785;

    public static int error_503_alert_title = 2131951786;

    /**
     * error_503_message (2131951787) and error_message_503 (2131951801) are two keys whose names
     * differ only in word order; each carries its own text.
     */
    public static int error_503_message = 2131951787;

    public static int error_503_title = 2131951788;

    public static int error_button_back = 2131951790;

    public static int error_button_cancel = 2131951791;

    public static int error_button_collection_delete = 2131951792;

    public static int error_button_logout = 2131951793;

    public static int error_button_retry = 2131951794;

    public static int error_calendar_getdata = 2131951795;

    public static int error_calendar_update_button = 2131951796;

    public static int error_calendar_update_message = 2131951797;

    public static int error_calendar_update_title = 2131951798;

    /**
     * Three keys touch 404: error_404 (2131951784), this one (2131951800) and error_title_404
     * (2131951809).
     */
    public static int error_message_404 = 2131951800;

    public static int error_message_503 = 2131951801;

    public static int error_message_common = 2131951802;

    public static int error_message_network = 2131951803;

    public static int error_message_other = 2131951804;

    public static int error_network_message = 2131951805;

    public static int error_other = 2131951806;

    /**
     * Same name as R$id.error_retry_button (2131296632); this key gives text, that one tags a
     * view.
     */
    public static int error_retry_button = 2131951807;

    /**
     * Paired by name with R$id.error_title (2131296633) and separate from error_title_common
     * (2131951810).
     */
    public static int error_title = 2131951808;

    public static int error_title_404 = 2131951809;

    public static int error_title_common = 2131951810;

    public static int fatal_error_title = 2131951862;

    public static int gallery_image_detail = 2131951864;

    public static int gcm_defaultSenderId = 2131951865;

    public static int get_collection_result_deleted_message = 2131951866;

    public static int get_collection_result_deleted_title = 2131951867;

    public static int get_collection_result_duplicated_title = 2131951868;

    public static int get_collection_result_expired_title = 2131951869;

    public static int google_api_key = 2131951870;

    public static int google_app_id = 2131951871;

    public static int google_crash_reporting_api_key = 2131951872;

    public static int google_storage_bucket = 2131951873;

    public static int goto_browser_message = 2131951874;

    public static int goto_browser_title = 2131951875;

    public static int goto_login_button = 2131951876;

    public static int goto_login_message = 2131951877;

    public static int goto_login_title = 2131951878;

    public static int goto_store_button = 2131951879;

    public static int goto_store_message = 2131951880;

    public static int goto_store_title = 2131951881;

    public static int goto_ticket_dialog_message = 2131951882;

    public static int goto_ticket_dialog_positive_button = 2131951883;

    public static int goto_ticket_dialog_title = 2131951884;

    /**
     * The group_ keys start at entry 269 here; performance_group_ keys are a different set, e.g.
     * group_moon 2131951889 against performance_group_moon 2131952121.
     */
    public static int group_cosmos = 2131951885;

    public static int group_else = 2131951886;

    public static int group_flower = 2131951887;

    public static int group_kenichi = 2131951888;

    public static int group_moon = 2131951889;

    public static int group_show = 2131951890;

    public static int group_snow = 2131951891;

    public static int group_special = 2131951892;

    public static int group_star = 2131951893;

    /**
     * A text key, unrelated to android.R.id.home, which is a view ID in package 0x01 used for the
     * action bar's up item.
     */
    public static int home = 2131951895;

    public static int home_collection_member_tips = 2131951896;

    public static int home_collection_tips = 2131951897;

    public static int home_my_best_no_data_message = 2131951898;

    public static int home_my_best_no_data_title = 2131951899;

    public static int home_new_reading = 2131951900;

    public static int home_new_reading_message = 2131951901;

    public static int home_recommend = 2131951902;

    public static int home_related = 2131951903;

    public static int info_news_detail = 2131951905;

    public static int info_news_list_search = 2131951906;

    public static int info_news_list_search_category = 2131951907;

    public static int info_news_list_top = 2131951908;

    public static int info_news_list_top_label_new = 2131951909;

    public static int info_news_list_top_page_news_title = 2131951910;

    public static int info_news_list_top_page_reading_title = 2131951911;

    public static int info_news_list_top_title = 2131951912;

    public static int info_reading_cast_voice_after_performance = 2131951913;

    public static int info_reading_cast_voice_before_performance = 2131951914;

    public static int info_reading_correlation_diagram = 2131951915;

    public static int info_reading_detail = 2131951916;

    public static int info_reading_gallery = 2131951917;

    /**
     * A locale without its own entry for a key falls back to the default text; the ID stays the
     * same in every locale.
     */
    public static int info_reading_gallery_major_performers_text = 2131951918;

    public static int info_reading_gallery_performance_info_text = 2131951919;

    public static int info_reading_gallery_related_articles_text = 2131951920;

    public static int info_reading_gallery_tickets_and_related_commodity_info_text = 2131951921;

    public static int info_reading_general_format = 2131951922;

    public static int info_reading_list = 2131951923;

    public static int info_reading_movie = 2131951924;

    public static int info_reading_past_works = 2131951925;

    public static int info_reading_performance_special = 2131951926;

    public static int info_reading_person_correlation_diagram = 2131951927;

    public static int info_reading_search = 2131951928;

    public static int info_reading_top = 2131951929;

    public static int info_reading_top_star_special = 2131951930;

    public static int login = 2131951944;

    public static int login_bar_title = 2131951945;

    public static int login_button_title = 2131951946;

    public static int login_close_dialog_button_positive = 2131951947;

    public static int login_close_dialog_text = 2131951948;

    public static int login_text = 2131951949;

    public static int login_title = 2131951950;

    public static int logout_success_title = 2131951951;

    /**
     * maintenance and the five maintenance_ keys after it are consecutive entries 352 to 357.
     */
    public static int maintenance = 2131951968;

    public static int maintenance_down_message = 2131951969;

    public static int maintenance_message = 2131951970;

    public static int maintenance_refresh = 2131951971;

    public static int maintenance_text = 2131951972;

    public static int maintenance_title = 2131951973;

    public static int my_best_no_data_message = 2131952058;

    public static int my_best_no_data_title = 2131952059;

    /**
     * Not tied to R$id.not_show_again_button (2131296975); one is text, the other a view ID.
     */
    public static int not_show_again = 2131952063;

    public static int notice_type_advance_sale_text = 2131952064;

    public static int notice_type_contents_title = 2131952065;

    public static int notice_type_contents_title_second = 2131952066;

    public static int notice_type_coupon_text = 2131952067;

    public static int notice_type_explain = 2131952068;

    /**
     * notice_type_first_button_title (2131952069) and its _android variant (2131952070) are
     * separate keys, and code picks one by field.
     */
    public static int notice_type_first_button_title = 2131952069;

    public static int notice_type_first_button_title_android = 2131952070;

    public static int notice_type_invalid_message = 2131952071;

    public static int notice_type_invalid_setting_button = 2131952072;

    public static int notice_type_invalid_title = 2131952073;

    public static int notice_type_news_new_notice = 2131952074;

    public static int notice_type_reading_new_notice = 2131952075;

    public static int notice_type_reception_start_text = 2131952076;

    public static int notice_type_title = 2131952077;

    public static int notification_coupon = 2131952078;

    public static int notification_coupon_list = 2131952079;

    public static int notification_detail_ticket_link = 2131952080;

    public static int notification_empty = 2131952081;

    public static int notification_login_confirm = 2131952082;

    public static int notification_news_articles = 2131952083;

    public static int notification_setting = 2131952084;

    public static int notification_setting_approval_button_title = 2131952085;

    /**
     * notification_setting_first_ and second_button_title (2131952086, 2131952087) are separate
     * from recommend_guidance_first_ and second_button_title (2131952280, 2131952281).
     */
    public static int notification_setting_first_button_title = 2131952086;

    public static int notification_setting_second_button_title = 2131952087;

    public static int notification_setting_text = 2131952088;

    public static int notification_setting_title = 2131952089;

    public static int notification_ticket = 2131952090;

    public static int notification_to_setting = 2131952091;

    public static int performance = 2131952098;

    public static int performance_amendment = 2131952099;

    public static int performance_before_year = 2131952100;

    public static int performance_detail = 2131952101;

    public static int performance_detail_actor_text = 2131952102;

    public static int performance_detail_cast = 2131952103;

    public static int performance_detail_news = 2131952104;

    public static int performance_detail_no_news_info_text = 2131952105;

    public static int performance_detail_no_star_info_text = 2131952106;

    public static int performance_detail_no_worker_info_text = 2131952107;

    public static int performance_detail_role_assignment_text = 2131952108;

    public static int performance_detail_staff = 2131952109;

    public static int performance_detail_jallanor_theater = 2131952110;

    public static int performance_detail_tokyo_theater = 2131952111;

    /**
     * Shares its name with R$id.performance_filter (2131297029), while
     * R$layout.activity_performance_filter is 2131492910: three resource types.
     */
    public static int performance_filter = 2131952112;

    public static int performance_filter_group_title = 2131952113;

    public static int performance_filter_revue_main = 2131952114;

    public static int performance_filter_revue_other = 2131952115;

    public static int performance_filter_title = 2131952116;

    public static int performance_finish_list_empty = 2131952117;

    public static int performance_group = 2131952118;

    public static int performance_group_cosmos = 2131952119;

    public static int performance_group_list_top = 2131952120;

    public static int performance_group_moon = 2131952121;

    public static int performance_group_show = 2131952122;

    public static int performance_group_snow = 2131952123;

    public static int performance_group_star = 2131952124;

    public static int performance_information = 2131952125;

    public static int performance_information_connection_keyword = 2131952126;

    public static int performance_information_delivery_broadcast_commodity_text = 2131952127;

    public static int performance_information_live_title = 2131952128;

    public static int performance_information_page_cast_title = 2131952129;

    public static int performance_information_page_news_title = 2131952130;

    public static int performance_information_page_performance_information_title = 2131952131;

    public static int performance_information_page_worker_title = 2131952132;

    public static int performance_information_performance_text = 2131952133;

    public static int performance_information_performance_tickets_transfer = 2131952134;

    public static int performance_information_special_title = 2131952135;

    public static int performance_information_theater_information_text = 2131952136;

    public static int performance_is_finish = 2131952137;

    public static int performance_list = 2131952138;

    public static int performance_list_narrow_title = 2131952139;

    public static int performance_live_price = 2131952140;

    public static int performance_publication = 2131952141;

    public static int performance_return_performance_button = 2131952142;

    public static int performance_return_performance_end_button = 2131952143;

    public static int performance_return_performance_special_button = 2131952144;

    public static int performance_return_star_button = 2131952145;

    public static int performance_sale_start = 2131952146;

    public static int performance_seat_advance = 2131952147;

    public static int performance_seat_price = 2131952148;

    public static int performance_star_detail = 2131952149;

    public static int performance_star_detail_ongoing_and_future_works_text = 2131952150;

    public static int performance_star_detail_relevant_reports_text = 2131952151;

    public static int performance_star_detail_star_info_birthday_text = 2131952152;

    public static int performance_star_detail_star_info_birthplace_text = 2131952153;

    public static int performance_star_detail_star_info_favorite_character_text = 2131952154;

    public static int performance_star_detail_star_info_first_stage_text = 2131952155;

    public static int performance_star_detail_star_info_height_text = 2131952156;

    public static int performance_star_detail_star_info_pet_name_text = 2131952157;

    public static int performance_star_detail_star_info_to_detailed_text = 2131952158;

    public static int performance_star_detail_works_performed_so_far_text = 2131952159;

    public static int performance_star_list = 2131952160;

    /**
     * Paired by name only with R$id.performance_title (2131297054).
     */
    public static int performance_title = 2131952161;

    public static int performance_top = 2131952162;

    public static int performance_top_end_title = 2131952163;

    public static int performance_top_page_performance_title = 2131952164;

    public static int performance_top_page_star_title = 2131952165;

    public static int performance_top_performing_and_reservation_title = 2131952166;

    public static int performance_top_performing_other_title = 2131952167;

    public static int performance_top_title = 2131952168;

    public static int performance_year = 2131952169;

    public static int popinfo_app_id = 2131952174;

    public static int project_id = 2131952273;

    public static int reading_detail_works_performed_so_far_text = 2131952274;

    public static int reading_detailed_movie_video_YouTube = 2131952275;

    public static int reading_detailed_movie_video_YouTube_play = 2131952276;

    public static int reading_detailed_movie_video_other = 2131952277;

    public static int reading_detailed_movie_video_other_play = 2131952278;

    public static int recommend_guidance = 2131952279;

    public static int recommend_guidance_first_button_title = 2131952280;

    public static int recommend_guidance_second_button_title = 2131952281;

    public static int recommend_guidance_text = 2131952282;

    public static int recommend_guidance_title = 2131952283;

    public static int recommend_setting_first = 2131952284;

    public static int recommend_setting_first_next_title = 2131952285;

    /**
     * recommend_setting_first_none_text (2131952286) and _android (2131952287) are two keys with
     * independent text.
     */
    public static int recommend_setting_first_none_text = 2131952286;

    public static int recommend_setting_first_none_text_android = 2131952287;

    public static int recommend_setting_first_other_text = 2131952288;

    public static int recommend_setting_first_title = 2131952289;

    public static int recommend_setting_save_button = 2131952290;

    public static int recommend_setting_second = 2131952291;

    public static int recommend_setting_second_title = 2131952292;

    public static int relationship_image_detail = 2131952293;

    public static int search_cancel = 2131952294;

    public static int search_delete_confirm_cancel = 2131952295;

    public static int search_delete_confirm_delete = 2131952296;

    public static int search_delete_confirm_title = 2131952297;

    public static int search_done = 2131952298;

    /**
     * These numbers belong to one build; storing one in preferences or sending it to a server
     * breaks once strings are added or removed, so a stable name or value belongs there instead.
     */
    public static int search_history = 2131952299;

    public static int search_history_delete = 2131952300;

    public static int search_no_result_description = 2131952302;

    public static int search_no_result_title = 2131952303;

    public static int search_preview = 2131952304;

    public static int search_result_news = 2131952305;

    public static int search_result_no_result_description = 2131952306;

    public static int search_result_no_result_title = 2131952307;

    public static int search_result_reading = 2131952308;

    public static int search_result_revue = 2131952309;

    public static int search_result_star = 2131952310;

    public static int search_title = 2131952311;

    /**
     * search_type_news (2131952312) and search_result_news (2131952305) are different keys; the
     * same holds for the reading, revue and star pairs.
     */
    public static int search_type_news = 2131952312;

    public static int search_type_reading = 2131952313;

    public static int search_type_revue = 2131952314;

    public static int search_type_star = 2131952315;

    public static int see_all = 2131952319;

    public static int settings_account_id_not_show = 2131952320;

    public static int settings_account_stage_info_api_time_error_title = 2131952321;

    /**
     * The four settings_account_type_ keys are entries 706 to 709 (2131952322 to 2131952325).
     */
    public static int settings_account_type_friend = 2131952322;

    public static int settings_account_type_good_friend = 2131952323;

    public static int settings_account_type_guest = 2131952324;

    public static int settings_account_type_normal = 2131952325;

    public static int settings_account_value_error = 2131952326;

    public static int settings_category_description = 2131952327;

    /**
     * Stage keys are entries 712 to 715 (2131952328 to 2131952331); stage1 plus 2 equals stage3
     * only in this numbering, and a build that adds or removes strings can shift it, so each stage
     * maps to its own field.
     */
    public static int settings_cell_VALUE_stage1 = 2131952328;

    public static int settings_cell_VALUE_stage2 = 2131952329;

    public static int settings_cell_VALUE_stage3 = 2131952330;

    public static int settings_cell_VALUE_stage4 = 2131952331;

    public static int settings_cell_button_title_edit_account = 2131952332;

    public static int settings_cell_button_title_edit_category = 2131952333;

    public static int settings_cell_no_selected = 2131952334;

    public static int settings_cell_title_about_app = 2131952335;

    public static int settings_cell_title_account = 2131952336;

    public static int settings_cell_title_account_kind = 2131952337;

    public static int settings_cell_title_beginners = 2131952338;

    public static int settings_cell_title_category = 2131952339;

    public static int settings_cell_title_creat_account = 2131952340;

    public static int settings_cell_title_delete = 2131952341;

    public static int settings_cell_title_ebooks = 2131952342;

    public static int settings_cell_title_faq_and_inquiry = 2131952343;

    public static int settings_cell_title_group = 2131952344;

    public static int settings_cell_title_home = 2131952345;

    public static int settings_cell_title_id = 2131952346;

    public static int settings_cell_title_info = 2131952347;

    public static int settings_cell_title_license = 2131952348;

    public static int settings_cell_title_live = 2131952349;

    public static int settings_cell_title_logout = 2131952350;

    public static int settings_cell_title_notice = 2131952351;

    public static int settings_cell_title_notice_type = 2131952352;

    public static int settings_cell_title_quatre = 2131952353;

    public static int settings_cell_title_related = 2131952354;

    public static int settings_cell_title_school = 2131952355;

    public static int settings_cell_title_sky = 2131952356;

    public static int settings_cell_title_stage = 2131952357;

    public static int settings_cell_title_support = 2131952358;

    public static int settings_cell_title_takaksk = 2131952359;

    public static int settings_cell_title_trems = 2131952360;

    public static int settings_cell_title_umeda = 2131952361;

    public static int settings_cell_title_wifi = 2131952362;

    /**
     * The four settings_logout_ keys are entries 747 to 750.
     */
    public static int settings_logout_cancel = 2131952363;

    public static int settings_logout_confirm = 2131952364;

    public static int settings_logout_description = 2131952365;

    public static int settings_logout_title = 2131952366;

    public static int settings_title = 2131952367;

    public static int shop = 2131952368;

    public static int splash = 2131952371;

    public static int star = 2131952372;

    public static int status_terminated_button = 2131952374;

    public static int status_terminated_text = 2131952375;

    public static int status_terminated_title = 2131952376;

    /**
     * theater_main, theater_other and theater_show are entries 761 to 763.
     */
    public static int theater_main = 2131952377;

    public static int theater_other = 2131952378;

    public static int theater_show = 2131952379;

    public static int ticket_general_advance_guests = 2131952380;

    public static int using_policy_button_title = 2131952381;

    /**
     * using_terms and the using_terms_ keys after it are entries 766 to 771.
     */
    public static int using_terms = 2131952382;

    public static int using_terms_agree_title = 2131952383;

    public static int using_terms_button_title = 2131952384;

    /**
     * If this text carries markup, Resources.getString returns it without the styling spans, while
     * getText keeps them as a CharSequence.
     */
    public static int using_terms_text = 2131952385;

    public static int using_terms_title = 2131952386;

    public static int using_terms_tutorial_title = 2131952387;

    public static int webView_load_error_message = 2131952388;

    public static int webView_retry_mesage = 2131952389;

    public static int webView_retry_title = 2131952390;

    public static int web_view_common_id_error_message = 2131952391;

    /**
     * Resources.getString(id, args) runs String.format on the localized text with the
     * configuration's locale; arguments beyond its placeholders are ignored, and too few make it
     * throw MissingFormatArgumentException.
     */
    public static int web_view_error_code_format = 2131952392;

    public static int web_view_error_code_format_no_content = 2131952393;

    public static int web_view_error_code_without_code_format = 2131952394;

    public static int web_view_error_time_format = 2131952395;

    /**
     * Separate from web_view_error_code_without_code_format (2131952394); each key holds its own
     * text.
     */
    public static int web_view_error_time_without_code_format = 2131952396;

    public static int web_view_other_error_message = 2131952397;

    public static int welcome = 2131952398;

    public static int welcome_text = 2131952399;

    /**
     * Last field: 2131952400 minus 2131951616 is entry 784.
     */
    public static int welcome_title = 2131952400;
}
