/*
 * Holds int keys for ID resources. Such an ID names no file: it is a unique number that layouts
 * can set on views and that code can use to find a view, mark a fragment container, key a view
 * tag, or name navigation actions and destinations. Each value packs 0x7F for the app package,
 * 0x09 for the id type and a 16-bit entry index. The build assigns the numbers and can change them
 * when resources change, so code refers to the fields, never to the literals.
 */
package jp.jallanor;

/**
 * Final with a private constructor, so it only groups static fields; none of them is final, so
 * none is a compile-time constant and none can label a switch case.
 */
public final class R$id {
    private R$id() {}

    /**
     * Worked decode: 2131296270 minus 0x7F090000 (2131296256) leaves 14, so this is 0x7F09000E;
     * Resources.getResourceEntryName on it returns about_header_layout, which helps when logging
     * an ID.
     */
    public static int about_header_layout = 2131296270;

    public static int about_license_icon = 2131296271;

    public static int about_license_layout = 2131296272;

    public static int about_license_text = 2131296273;

    public static int about_part = 2131296274;

    public static int about_policy_icon = 2131296275;

    public static int about_policy_layout = 2131296276;

    public static int about_policy_text = 2131296277;

    public static int about_terms_icon = 2131296278;

    public static int about_terms_layout = 2131296279;

    public static int about_terms_text = 2131296280;

    public static int above_layout = 2131296281;

    public static int account_button = 2131296316;

    public static int account_coupon_layout = 2131296317;

    public static int account_header_layout = 2131296318;

    public static int account_id_eye = 2131296319;

    public static int account_id_key = 2131296320;

    public static int account_id_layout = 2131296321;

    public static int account_id_value = 2131296322;

    public static int account_layout = 2131296323;

    public static int account_login_layout = 2131296324;

    public static int account_login_text = 2131296325;

    public static int account_logout_layout = 2131296326;

    public static int account_logout_text = 2131296327;

    /**
     * Same name as R$navigation.account_navigation (2131755008), but that one names a graph
     * resource with type byte 0x10; this one is a plain ID, and the two cannot be swapped.
     */
    public static int account_navigation = 2131296328;

    public static int account_part = 2131296329;

    public static int account_stage_key = 2131296330;

    public static int account_stage_layout = 2131296331;

    public static int account_state_value = 2131296332;

    public static int account_type_key = 2131296333;

    public static int account_type_layout = 2131296334;

    public static int account_type_value = 2131296335;

    /**
     * If an ID like this is passed to NavController.navigate, the controller first looks for an
     * action with it on the current destination and its parent graphs, otherwise treats it as a
     * destination ID, and throws IllegalArgumentException when neither matches.
     */
    public static int action_fragment_account_top_to_couponListFragment = 2131296349;

    public static int action_interest_setting_1_to_interest_setting_2 = 2131296351;

    public static int action_interest_setting_2_to_top = 2131296352;

    public static int action_nav_guidance_to_nav_setting_1 = 2131296358;

    public static int action_nav_notification_setting_to_nav_notification_type = 2131296359;

    public static int action_nav_performanceStarList_to_performanceStarDetail = 2131296360;

    public static int action_nav_setting_1_to_nav_setting_2 = 2131296361;

    public static int action_nav_star_to_performanceStarDetail = 2131296362;

    public static int action_nav_star_to_performanceStarList = 2131296363;

    public static int action_searchTop_to_performanceStarDetail = 2131296364;

    public static int action_to_interest_setting_1 = 2131296366;

    public static int action_to_notice_setting = 2131296367;

    /**
     * action_to_web_view, fragment_web_view and R$layout.fragment_webview are three unrelated
     * values (2131296368, 2131296726, 2131492981); similar names imply no link between the
     * numbers.
     */
    public static int action_to_web_view = 2131296368;

    public static int amendment_cast_list = 2131296379;

    public static int amendment_performer_list = 2131296380;

    public static int amendment_text = 2131296381;

    /**
     * Differs from app_bar_layout only in spelling, yet the values differ (2131296387 against
     * 2131296388); a lookup with the wrong one finds a different view or none.
     */
    public static int appBarLayout = 2131296387;

    public static int app_bar_layout = 2131296388;

    public static int arrow = 2131296391;

    public static int back_button = 2131296398;

    public static int back_icon = 2131296399;

    public static int badge = 2131296400;

    public static int bar_processing = 2131296401;

    public static int barcode_image = 2131296402;

    public static int barcode_image_layout = 2131296403;

    public static int barcode_layout = 2131296404;

    public static int barcode_text = 2131296405;

    public static int birthday_key = 2131296411;

    public static int birthday_layout = 2131296412;

    public static int birthday_value = 2131296413;

    public static int birthplace = 2131296414;

    public static int birthplace_key = 2131296415;

    public static int birthplace_layout = 2131296416;

    public static int birthplace_value = 2131296417;

    public static int bottom_divider = 2131296420;

    public static int bottom_navigation = 2131296421;

    public static int bottom_part = 2131296422;

    /**
     * A generic name like this can be set on views in several layouts; findViewById returns the
     * first match, depth-first, within the subtree it searches, so the root used for the lookup
     * decides which view comes back.
     */
    public static int button = 2131296432;

    public static int button_back = 2131296434;

    public static int button_collection = 2131296435;

    public static int button_exit = 2131296436;

    public static int button_filter = 2131296437;

    public static int button_forward = 2131296438;

    public static int button_left = 2131296439;

    public static int button_my_best = 2131296440;

    public static int button_notification = 2131296441;

    public static int button_privacy = 2131296442;

    public static int button_right_1 = 2131296443;

    public static int button_right_1_layout = 2131296444;

    public static int button_right_2 = 2131296445;

    public static int button_share = 2131296446;

    public static int button_terms = 2131296447;

    public static int button_text = 2131296448;

    public static int card = 2131296452;

    public static int card_flower = 2131296453;

    public static int card_inner = 2131296454;

    public static int card_left = 2131296455;

    public static int card_right = 2131296456;

    public static int cast_list = 2131296458;

    public static int cast_name = 2131296459;

    public static int cast_role = 2131296460;

    public static int cast_title_layout = 2131296461;

    public static int category_list = 2131296462;

    public static int category_list_layout = 2131296463;

    /**
     * Belongs to this app, not to android.R.id.checkbox; the platform ID carries package byte
     * 0x01, so a view tagged with one is never found by a lookup with the other.
     */
    public static int checkbox = 2131296472;

    public static int collapsing_toolbar_layout = 2131296482;

    public static int collection_empty_layout = 2131296483;

    public static int collection_fragment = 2131296484;

    public static int collection_layout = 2131296485;

    public static int collection_list_layout = 2131296486;

    public static int collection_top_layout = 2131296487;

    public static int collection_transition_layout = 2131296488;

    public static int collection_transition_login_confirm_button = 2131296489;

    public static int collection_transition_login_layout = 2131296490;

    public static int collection_transition_login_message = 2131296491;

    public static int collection_transition_login_title = 2131296492;

    public static int collection_transition_no_login_delete_collection = 2131296493;

    public static int collection_transition_no_login_delete_collection_layout = 2131296494;

    public static int collection_transition_no_login_layout = 2131296495;

    public static int collection_transition_no_login_message = 2131296496;

    public static int collection_transition_no_login_title = 2131296497;

    public static int collection_transition_no_login_to_login = 2131296498;

    /**
     * Same name as R$layout.common_toolbar (2131492920) but type 0x09 instead of 0x0C; one names a
     * view, the other a layout file, and they cannot stand in for each other.
     */
    public static int common_toolbar = 2131296501;

    public static int connected_keyword = 2131296504;

    /**
     * Not android.R.id.content: that platform ID, with package byte 0x01, marks the activity's
     * content frame, while 2131296507 only matches views that set this app ID.
     */
    public static int content = 2131296507;

    public static int content_container = 2131296509;

    public static int content_list = 2131296510;

    public static int coordinator_layout = 2131296514;

    /**
     * couponListFragment is entry 261 and couponListFragment2 entry 262; the suffix makes them two
     * independent IDs, so anything matching one does not match the other.
     */
    public static int couponListFragment = 2131296517;

    public static int couponListFragment2 = 2131296518;

    public static int coupon_bottom_layout = 2131296519;

    public static int coupon_detailed_conditions_of_use = 2131296520;

    public static int coupon_detailed_img = 2131296521;

    public static int coupon_detailed_img_layout = 2131296522;

    public static int coupon_detailed_layout = 2131296523;

    public static int coupon_detailed_name = 2131296524;

    public static int coupon_detailed_provider_holiday = 2131296525;

    public static int coupon_detailed_provider_holiday_layout = 2131296526;

    public static int coupon_detailed_provider_holiday_layout_view = 2131296527;

    public static int coupon_detailed_provider_hours = 2131296528;

    public static int coupon_detailed_provider_hours_layout = 2131296529;

    public static int coupon_detailed_provider_hours_layout_view = 2131296530;

    public static int coupon_detailed_provider_name = 2131296531;

    public static int coupon_detailed_provider_name_layout = 2131296532;

    public static int coupon_detailed_provider_phone = 2131296533;

    public static int coupon_detailed_provider_phone_layout = 2131296534;

    public static int coupon_detailed_provider_phone_layout_view = 2131296535;

    public static int coupon_detailed_provider_thumbnail = 2131296536;

    public static int coupon_detailed_provider_thumbnail_layout = 2131296537;

    public static int coupon_detailed_scroll_layout = 2131296538;

    public static int coupon_detailed_short_description = 2131296539;

    public static int coupon_detailed_usable_end_date = 2131296540;

    public static int coupon_detailed_use_button = 2131296541;

    public static int coupon_detailed_use_error = 2131296542;

    public static int coupon_empty = 2131296543;

    public static int coupon_list = 2131296544;

    public static int coupon_list_empty = 2131296545;

    public static int coupon_list_item_layout = 2131296546;

    public static int coupon_list_name = 2131296547;

    public static int coupon_list_short_description = 2131296548;

    public static int coupon_list_short_name = 2131296549;

    public static int coupon_list_usable_endDate = 2131296550;

    public static int coupon_setting_layout = 2131296551;

    public static int coupon_switch = 2131296552;

    public static int coupon_use_count_tint = 2131296553;

    public static int cover_view = 2131296554;

    public static int covering_layout = 2131296555;

    public static int credit = 2131296557;

    /**
     * A view ID, not a time value: 2131296559 has no relation to any clock.
     */
    public static int current_time = 2131296559;

    public static int delete_account_icon = 2131296569;

    public static int delete_account_layout = 2131296570;

    public static int delete_account_text = 2131296571;

    public static int delete_part = 2131296572;

    public static int detail_star_info_birthday = 2131296580;

    public static int detail_star_info_birthday_layout = 2131296581;

    public static int detail_star_info_birthplace = 2131296582;

    public static int detail_star_info_birthplace_divider = 2131296583;

    public static int detail_star_info_birthplace_layout = 2131296584;

    public static int detail_star_info_first_stage = 2131296585;

    public static int detail_star_info_first_stage_divider = 2131296586;

    public static int detail_star_info_first_stage_layout = 2131296587;

    public static int detail_star_info_height = 2131296588;

    public static int detail_star_info_height_divider = 2131296589;

    public static int detail_star_info_height_layout = 2131296590;

    public static int detail_star_info_likeRole = 2131296591;

    public static int detail_star_info_likeRole_divider = 2131296592;

    public static int detail_star_info_likeRole_layout = 2131296593;

    public static int detail_star_info_nickname = 2131296594;

    public static int detail_star_info_nickname_divider = 2131296595;

    public static int detail_star_info_nickname_layout = 2131296596;

    public static int divider = 2131296605;

    public static int drawer_layout = 2131296614;

    public static int error_code = 2131296629;

    public static int error_message = 2131296630;

    public static int error_page = 2131296631;

    /**
     * Same name as R$string.error_retry_button (2131951807); that key yields text and this one
     * tags a view, so swapping them hits a resource of the wrong type.
     */
    public static int error_retry_button = 2131296632;

    /**
     * Paired by name only with R$string.error_title (2131951808), type 0x13 there and 0x09 here.
     */
    public static int error_title = 2131296633;

    /**
     * Unrelated to R$drawable.ic_expand (2131230962); a view ID and a drawable ID are never
     * interchangeable.
     */
    public static int expand = 2131296636;

    public static int explanation = 2131296639;

    public static int fanship_coupon_use_bottom = 2131296683;

    public static int fanship_coupon_use_close = 2131296685;

    public static int fanship_coupon_use_layout = 2131296688;

    public static int fanship_coupon_use_swipe = 2131296689;

    public static int fanship_coupon_use_swipe_layout = 2131296690;

    public static int fanship_coupon_use_swipe_top = 2131296691;

    public static int favorite_character_key = 2131296694;

    public static int favorite_character_layout = 2131296695;

    public static int favorite_character_value = 2131296696;

    public static int filter_none = 2131296701;

    public static int finish_title = 2131296703;

    public static int first_stage = 2131296704;

    public static int first_stage_key = 2131296705;

    public static int first_stage_layout = 2131296706;

    public static int first_stage_value = 2131296707;

    public static int fold_button = 2131296718;

    /**
     * Same name as R$layout.fragment_account_top (2131492943); this value tags a view or
     * destination, the other names the layout file to inflate.
     */
    public static int fragment_account_top = 2131296721;

    /**
     * fragment_interest_setting_1 and _2 (2131296723, 2131296724) share names with R$layout fields
     * 2131492953 and 2131492954, which are different resources of type 0x0C.
     */
    public static int fragment_interest_setting_1 = 2131296723;

    public static int fragment_interest_setting_2 = 2131296724;

    public static int fragment_notice_setting = 2131296725;

    public static int fragment_web_view = 2131296726;

    public static int frame_left = 2131296727;

    public static int frame_right = 2131296728;

    public static int friend_limit = 2131296729;

    public static int group_checkbox = 2131296738;

    public static int group_icon = 2131296740;

    public static int group_name = 2131296741;

    /**
     * A view ID, not a length: 2131296745 says nothing about size and never belongs where pixels
     * are expected.
     */
    public static int height = 2131296745;

    public static int height_key = 2131296746;

    public static int height_layout = 2131296747;

    public static int height_value = 2131296748;

    public static int home_button = 2131296753;

    public static int home_initial = 2131296754;

    public static int home_list = 2131296755;

    /**
     * home_navigation, info_navigation, search_navigation and several other _navigation IDs here
     * share names with R$navigation fields; home_navigation is 2131296756 here but 2131755009
     * there, a different resource type.
     */
    public static int home_navigation = 2131296756;

    /**
     * Not the drawable of the same name, R$drawable.home_place_holder (2131230915); that one is
     * type 0x08.
     */
    public static int home_place_holder = 2131296757;

    public static int home_toolbar = 2131296758;

    public static int home_toolbar_icons = 2131296759;

    public static int home_top_image = 2131296760;

    /**
     * Distinct from android.R.id.icon, whose package byte is 0x01; views tagged with the platform
     * ID do not answer to this one.
     */
    public static int icon = 2131296764;

    public static int icon_privacy = 2131296767;

    public static int icon_terms = 2131296768;

    public static int image = 2131296772;

    public static int image_view_layout = 2131296773;

    public static int image_view_pager = 2131296774;

    /**
     * Like every value here, its top byte 0x7F is at least 2, so View.setTag(int, Object) accepts
     * it as a key; that method rejects framework keys and keys with no package byte.
     */
    public static int image_worker = 2131296775;

    public static int important_news = 2131296777;

    public static int info_checkbox = 2131296781;

    public static int info_navigation = 2131296782;

    public static int info_news_layout = 2131296783;

    public static int info_news_post_date = 2131296784;

    public static int info_news_title = 2131296785;

    public static int inner_live_list = 2131296786;

    public static int interests_button = 2131296787;

    public static int interests_group_key = 2131296788;

    public static int interests_group_layout = 2131296789;

    public static int interests_group_value = 2131296790;

    public static int interests_header_layout = 2131296791;

    public static int interests_info_key = 2131296792;

    public static int interests_info_layout = 2131296793;

    public static int interests_info_value = 2131296794;

    public static int interests_part = 2131296795;

    public static int item_divider = 2131296800;

    /**
     * A view ID; the layout file R$layout.item_performance_star is a separate resource with its
     * own ID, 2131493027.
     */
    public static int item_performance_star_layout = 2131296801;

    public static int item_performance_top_layout = 2131296802;

    public static int item_reading_revue_layout = 2131296803;

    public static int item_search_records_title_layout = 2131296804;

    public static int item_star_group_layout = 2131296805;

    public static int keyword = 2131296809;

    public static int kind = 2131296810;

    public static int label = 2131296811;

    /**
     * label_1 and label_2 are entries 556 and 557, label_recycler_view 558; the step between
     * related IDs comes from build order, so no code should reach one by adding to another.
     */
    public static int label_1 = 2131296812;

    public static int label_2 = 2131296813;

    public static int label_recycler_view = 2131296814;

    public static int large_title = 2131296816;

    public static int later_button = 2131296817;

    public static int levitation_button = 2131296822;

    public static int likeRole = 2131296828;

    public static int line = 2131296829;

    public static int link_button = 2131296835;

    public static int link_icon = 2131296836;

    public static int link_text = 2131296837;

    /**
     * Distinct from android.R.id.list, which lives in package 0x01; a lookup with one never finds
     * a view set with the other.
     */
    public static int list = 2131296838;

    public static int live_list = 2131296841;

    public static int live_text = 2131296842;

    public static int live_venue = 2131296843;

    public static int loading_progress = 2131296845;

    public static int loading_view = 2131296846;

    public static int log_out_layout = 2131296848;

    public static int login_button = 2131296849;

    public static int login_layout = 2131296850;

    public static int login_page = 2131296851;

    public static int login_web_view_layout = 2131296852;

    public static int main_add_list = 2131296855;

    public static int main_revue_list = 2131296856;

    public static int maintenance_layout = 2131296857;

    /**
     * margin_0 (2131296858) and margin_1 (2131296859) are view IDs, not margins; the digits are
     * part of the names and no spacing can be read from them.
     */
    public static int margin_0 = 2131296858;

    public static int margin_1 = 2131296859;

    public static int member_img = 2131296885;

    public static int member_part = 2131296886;

    /**
     * Distinct from android.R.id.message in package 0x01.
     */
    public static int message = 2131296887;

    public static int mobile_navigation = 2131296890;

    public static int my_best_empty_layout = 2131296922;

    public static int my_best_fragment = 2131296923;

    public static int my_best_layout = 2131296924;

    public static int my_best_top_layout = 2131296925;

    /**
     * name and name2 are entries 670 and 671 and are independent IDs; the 2 is only part of the
     * name.
     */
    public static int name = 2131296926;

    public static int name2 = 2131296927;

    public static int name_layout = 2131296928;

    public static int nav_guidance = 2131296930;

    /**
     * If this ID is used as a menu item ID in a navigation menu wired through NavigationUI,
     * selecting the item navigates to the destination with the same ID, so menu item and graph
     * destination must share this exact value.
     */
    public static int nav_home = 2131296931;

    /**
     * If this ID tags a fragment container, fragments restored after recreation are re-added to
     * the view carrying the same ID; when no such view exists, FragmentManager throws
     * IllegalArgumentException.
     */
    public static int nav_host_fragment = 2131296932;

    public static int nav_info = 2131296934;

    public static int nav_notification_setting = 2131296935;

    public static int nav_notification_type = 2131296936;

    public static int nav_performanceStarDetail = 2131296937;

    public static int nav_performanceStarList = 2131296938;

    public static int nav_setting_1 = 2131296939;

    public static int nav_setting_2 = 2131296940;

    public static int nav_shop = 2131296941;

    public static int nav_star = 2131296942;

    public static int nav_ticket = 2131296943;

    public static int news_detailed_layout = 2131296954;

    public static int news_icon = 2131296955;

    public static int news_layout = 2131296956;

    public static int news_list_empty = 2131296957;

    public static int news_switch = 2131296958;

    public static int news_text = 2131296959;

    public static int news_time = 2131296960;

    public static int news_title = 2131296961;

    public static int next_button = 2131296962;

    public static int nickname = 2131296963;

    public static int no_data_layout = 2131296966;

    public static int no_data_view = 2131296967;

    public static int no_login_button = 2131296969;

    public static int no_login_page = 2131296970;

    public static int none_checkbox = 2131296972;

    public static int not_show_again_button = 2131296975;

    public static int notice_coupon_detailed_main = 2131296976;

    public static int notice_coupon_list_main = 2131296977;

    public static int notice_coupon_list_navigation = 2131296978;

    public static int notice_disable_layout = 2131296979;

    public static int notice_empty = 2131296980;

    public static int notice_enable_layout = 2131296981;

    public static int notice_header_layout = 2131296982;

    public static int notice_list = 2131296983;

    public static int notice_part = 2131296984;

    public static int notice_request_button = 2131296985;

    public static int notice_type_icon = 2131296986;

    public static int notice_type_layout = 2131296987;

    public static int notice_type_text = 2131296988;

    public static int notification_layout = 2131296990;

    public static int notification_type_setting_layout = 2131296993;

    public static int notification_type_setting_navigation = 2131296994;

    public static int ok_button = 2131296997;

    public static int pager_container = 2131297018;

    /**
     * Shares its name with R$string.performance_filter (2131952112) and resembles
     * R$layout.activity_performance_filter (2131492910); the three are different resource types.
     */
    public static int performance_filter = 2131297029;

    public static int performance_finish_box = 2131297030;

    public static int performance_finished_list = 2131297031;

    public static int performance_finished_list_empty = 2131297032;

    /**
     * Not R$drawable.performance_image (2131231104); this one is type 0x09.
     */
    public static int performance_image = 2131297033;

    public static int performance_information_header_image = 2131297034;

    public static int performance_information_list = 2131297035;

    public static int performance_name = 2131297036;

    public static int performance_publication_divider = 2131297037;

    public static int performance_publication_icon = 2131297038;

    public static int performance_publication_layout = 2131297039;

    public static int performance_reading = 2131297040;

    /**
     * performance_schedule_1, _1_left and _1_right are entries 785 to 787, the _2 trio 788 to 790;
     * the suffixes are only naming, and each ID matches just the views set to that exact number.
     */
    public static int performance_schedule_1 = 2131297041;

    public static int performance_schedule_1_left = 2131297042;

    public static int performance_schedule_1_right = 2131297043;

    public static int performance_schedule_2 = 2131297044;

    public static int performance_schedule_2_left = 2131297045;

    public static int performance_schedule_2_right = 2131297046;

    public static int performance_star_detail_layout = 2131297047;

    public static int performance_star_detail_list = 2131297048;

    public static int performance_star_detail_recycler_divider = 2131297049;

    public static int performance_star_detail_see_all = 2131297050;

    public static int performance_star_detail_title = 2131297051;

    public static int performance_tab = 2131297052;

    public static int performance_ticket = 2131297053;

    /**
     * Paired by name only with R$string.performance_title (2131952161).
     */
    public static int performance_title = 2131297054;

    public static int performance_top_list = 2131297055;

    public static int performance_view_pager = 2131297056;

    public static int performer_group_list = 2131297057;

    public static int performer_group_title = 2131297058;

    public static int performer_list = 2131297059;

    public static int performer_name = 2131297060;

    public static int pet_name_key = 2131297061;

    public static int pet_name_layout = 2131297062;

    public static int pet_name_value = 2131297063;

    public static int product_icon = 2131297140;

    public static int product_kind = 2131297141;

    public static int product_list = 2131297142;

    public static int product_list_title = 2131297143;

    public static int providers_layout = 2131297147;

    public static int reading_content_list = 2131297150;

    public static int reading_fragment = 2131297151;

    public static int reading_list_empty = 2131297152;

    public static int reading_material_image = 2131297153;

    public static int reading_material_title = 2131297154;

    public static int reading_related_view = 2131297155;

    public static int reading_switch = 2131297156;

    public static int reading_title = 2131297157;

    public static int recommend_group_list = 2131297158;

    public static int recommend_guidance_layout = 2131297159;

    public static int recommend_info_list = 2131297160;

    public static int recommend_info_text = 2131297161;

    public static int recommend_navigation = 2131297162;

    public static int recommend_none = 2131297163;

    /**
     * Android saves and restores view state, such as a list's scroll position, keyed by view ID; a
     * view without an ID keeps none across recreation, and two views with the same ID in one
     * hierarchy overwrite each other's saved entry.
     */
    public static int recycler_view = 2131297165;

    public static int refresh_button = 2131297166;

    public static int revue_add_name = 2131297169;

    public static int revue_detailed_web_view_layout = 2131297170;

    public static int revue_main_name = 2131297171;

    public static int revue_title = 2131297172;

    public static int revue_venue = 2131297173;

    public static int right_arrow = 2131297176;

    public static int right_arrow_1 = 2131297177;

    public static int right_part = 2131297179;

    public static int role_name = 2131297181;

    /**
     * View.generateViewId hands out values from 1 to 0x00FFFFFF, so runtime IDs never collide with
     * 2131297182 or any other 0x7F ID here; View.NO_ID is -1, which no field here equals.
     */
    public static int root_view = 2131297182;

    public static int schedule_layout = 2131297193;

    public static int scroll_view = 2131297199;

    /**
     * Field names repeat resource names exactly, case included, so searchTopFragment and a
     * snake-case spelling would be two different IDs.
     */
    public static int searchTopFragment = 2131297202;

    public static int search_bottom_dialog_cancel = 2131297205;

    public static int search_bottom_dialog_delete = 2131297206;

    public static int search_bottom_dialog_title = 2131297207;

    public static int search_button_news = 2131297209;

    public static int search_button_performance = 2131297210;

    public static int search_button_reading = 2131297211;

    public static int search_button_star = 2131297212;

    public static int search_content_input = 2131297214;

    public static int search_empty_layout = 2131297216;

    public static int search_layout = 2131297218;

    public static int search_navigation = 2131297220;

    public static int search_records_arrow = 2131297222;

    public static int search_records_body_recycler = 2131297223;

    public static int search_records_delete = 2131297224;

    public static int search_records_divider = 2131297225;

    public static int search_records_empty_description = 2131297226;

    public static int search_records_empty_title = 2131297227;

    public static int search_records_layout = 2131297228;

    public static int search_records_title = 2131297229;

    public static int search_recycler = 2131297230;

    public static int search_result_empty_description = 2131297231;

    public static int search_result_empty_title = 2131297232;

    public static int search_result_layout = 2131297233;

    public static int search_result_title = 2131297234;

    public static int search_result_title_empty = 2131297235;

    public static int search_top_appBarLayout = 2131297237;

    public static int search_top_toolbar = 2131297238;

    public static int segment_container = 2131297240;

    public static int segment_left = 2131297241;

    public static int segment_right = 2131297242;

    public static int select_all = 2131297243;

    public static int share_image = 2131297247;

    public static int shop_navigation = 2131297250;

    public static int show_all = 2131297256;

    public static int show_detail = 2131297257;

    public static int show_more = 2131297258;

    public static int site_ebooks_icon = 2131297260;

    public static int site_ebooks_layout = 2131297261;

    public static int site_ebooks_text = 2131297262;

    public static int site_guide_icon = 2131297263;

    public static int site_guide_layout = 2131297264;

    public static int site_guide_text = 2131297265;

    public static int site_header_layout = 2131297266;

    public static int site_home_icon = 2131297267;

    public static int site_home_layout = 2131297268;

    public static int site_home_text = 2131297269;

    public static int site_live_icon = 2131297270;

    public static int site_live_layout = 2131297271;

    public static int site_live_text = 2131297272;

    public static int site_online_icon = 2131297273;

    public static int site_online_layout = 2131297274;

    public static int site_online_text = 2131297275;

    public static int site_part = 2131297276;

    public static int site_school_icon = 2131297277;

    public static int site_school_layout = 2131297278;

    public static int site_school_text = 2131297279;

    public static int site_stage_icon = 2131297280;

    public static int site_stage_layout = 2131297281;

    public static int site_stage_text = 2131297282;

    public static int site_theater_icon = 2131297283;

    public static int site_theater_layout = 2131297284;

    public static int site_theater_text = 2131297285;

    public static int skip_button = 2131297287;

    public static int skip_setting_button = 2131297288;

    /**
     * Same name as R$drawable.splash_bottom (2131231150), but this value names a view ID.
     */
    public static int splash_bottom = 2131297303;

    public static int splash_image = 2131297304;

    public static int split_schedule_1 = 2131297308;

    public static int split_schedule_2 = 2131297309;

    public static int sponsorship = 2131297310;

    public static int stage_list = 2131297318;

    public static int star_alphabet_name = 2131297320;

    public static int star_detail_img = 2131297321;

    public static int star_detail_layout = 2131297322;

    public static int star_group_description = 2131297323;

    public static int star_group_icon = 2131297324;

    public static int star_group_name = 2131297325;

    public static int star_group_see_all = 2131297326;

    /**
     * Not R$drawable.star_image (2131231154); only the class tells the two apart.
     */
    public static int star_image = 2131297327;

    public static int star_name = 2131297328;

    public static int star_navigation = 2131297329;

    public static int star_part = 2131297330;

    public static int star_small_img = 2131297331;

    public static int star_title = 2131297332;

    public static int status_terminated_page = 2131297339;

    public static int support_FAQ_icon = 2131297345;

    public static int support_FAQ_layout = 2131297346;

    public static int support_FAQ_text = 2131297347;

    public static int support_header_layout = 2131297348;

    public static int support_part = 2131297349;

    public static int synopsis = 2131297350;

    public static int tab_layout = 2131297352;

    public static int tab_news_list = 2131297353;

    public static int tab_performance_list = 2131297354;

    public static int tag_list = 2131297359;

    public static int tag_text = 2131297365;

    public static int tags_list = 2131297370;

    public static int takaksk_icon = 2131297371;

    public static int takaksk_layout = 2131297372;

    public static int takaksk_text = 2131297373;

    public static int jallanor_great_theater = 2131297374;

    public static int jallanor_great_theater_divider = 2131297375;

    public static int jallanor_great_theater_icon = 2131297376;

    public static int theater_information_layout = 2131297395;

    public static int theater_information_title = 2131297396;

    public static int thumbnail = 2131297397;

    public static int thumbnail_layout = 2131297398;

    public static int thumbnail_revue = 2131297399;

    /**
     * A one-word ID with no link in value to R$id.ticket_navigation (2131297406) or
     * R$navigation.ticket_navigation (2131755018).
     */
    public static int ticket = 2131297400;

    public static int ticket_1_divider = 2131297401;

    public static int ticket_1_switch = 2131297402;

    public static int ticket_2_switch = 2131297403;

    public static int ticket_divider = 2131297404;

    public static int ticket_icon = 2131297405;

    public static int ticket_navigation = 2131297406;

    public static int time = 2131297407;

    /**
     * Distinct from android.R.id.title in package 0x01; framework layouts that use the platform
     * title ID are not found with this one.
     */
    public static int title = 2131297408;

    public static int title_layout = 2131297410;

    public static int to_coupon_icon = 2131297412;

    public static int to_coupon_layout = 2131297413;

    public static int to_coupon_list_layout = 2131297414;

    public static int to_detailed = 2131297415;

    public static int to_google_map = 2131297416;

    public static int to_notification_setting_button = 2131297417;

    public static int to_push_approval_button = 2131297418;

    public static int to_push_setting_button = 2131297419;

    public static int tokyo_jallanor_theater = 2131297421;

    public static int tokyo_jallanor_theater_icon = 2131297422;

    /**
     * toolbar, toolbarGroup and toolbar_title are entries 1167 to 1169; a lookup for toolbar
     * matches only views tagged exactly with 2131297423.
     */
    public static int toolbar = 2131297423;

    public static int toolbarGroup = 2131297424;

    public static int toolbar_title = 2131297425;

    public static int top_part = 2131297428;

    public static int using_terms_layout = 2131297446;

    /**
     * view_pager (2131297449) and view_pager_container (2131297450) are separate IDs; the
     * _container suffix records no parent-child link between views that carry them.
     */
    public static int view_pager = 2131297449;

    public static int view_pager_container = 2131297450;

    public static int web_view = 2131297458;

    public static int web_view_common_error_page = 2131297459;

    public static int web_view_error_retry_button = 2131297460;

    public static int web_view_layout = 2131297461;

    public static int web_view_progress = 2131297462;

    public static int welcome_button = 2131297464;

    public static int welcome_layout = 2131297465;

    public static int wifi_icon = 2131297468;

    public static int wifi_layout = 2131297469;

    public static int wifi_text = 2131297470;

    /**
     * Last field: 2131297480 minus 2131296256 is entry 1224, far below the 65536 a 16-bit index
     * holds.
     */
    public static int year = 2131297480;
}
