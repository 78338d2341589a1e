/*
 * Sends analytics from the app to Firebase Analytics and to the SDK's EventManager, and holds the
 * string names used as screen and event tokens plus enum values for user properties.
 * addAdjustEvent turns one array of key/value pairs into both a Firebase Bundle and an EventParam
 * list. It logs to Firebase first, optionally adds a screen_view through addAdjustScreenEvent, and
 * forwards to EventManager only when the token and encoded params pass length and character
 * checks. Every public method fetches FirebaseAnalytics from the given context and stores it in
 * the shared field before logging, so no separate setup call is needed.
 */
package jp.jallanor.utils

import android.content.Context
import android.os.Bundle
import app.sdk.event.EventManager
import com.google.firebase.analytics.FirebaseAnalytics
import app.sdk.param.EventParam
import java.util.regex.Pattern

@Suppress("FunctionName")
object AdjustConstants {

    /**
     * Shared by all methods and overwritten on each call from that call's context; no method reads
     * it before assigning it.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    // Screen Name
    // Home
    const val HOME_SCREEN = "home_screen"
    // Revue
    const val REVUE_SCREEN = "revue_screen"
    /**
     * These values use only lowercase letters, digits and underscores, never start with an
     * underscore, and are far under 128 characters, so as tokens they pass every check in
     * addAdjustEvent.
     */
    const val REVUE_FILTER_SCREEN = "revue_filter_screen"
    const val REVUE_SCHEDULE_SCREEN = "revue_schedule_screen"
    const val REVUE_DETAIL_SCREEN = "revue_detail_screen"
    const val REVUE_DETAIL_INFO_SCREEN = "revue_detail_info_screen"
    const val REVUE_DETAIL_CAST_SCREEN = "revue_detail_cast_screen"
    const val REVUE_DETAIL_STAFF_SCREEN = "revue_detail_staff_screen"
    const val REVUE_DETAIL_NEWS_SCREEN = "revue_detail_news_screen"
    // News
    const val READINGLIST_SCREEN = "readinglist_screen"
    const val READINGDETAIL_SCREEN = "readingdetail_screen"
    const val READINGDETAIL_MEMBERSONLY_SCREEN = "readingdetail_membersonly_screen"
    const val NOTICE_SCREEN = "notice_screen"
    const val NOTICE_TICKET_SCREEN = "notice_ticket_screen"
    const val NOTICE_COUPON_SCREEN = "notice_coupon_screen"
    const val NOTICE_TOPICS_SCREEN = "notice_topics_screen"
    // Star
    const val GROUP_LIST_SCREEN = "group_list_screen"
    const val STAR_LIST_SCREEN = "star_list_screen"
    const val STARLIST_STARDETAIL_SCREEN = "starlist_stardetail_screen"
    // Shop
    const val SHOP_SCREEN = "shop_screen"
    // Coupon
    const val COUPON_LIST_SCREEN = "couponlist_screen"
    const val COUPON_DETAIL_SCREEN = "coupondetail_screen"
    // MuBestList
    const val MU_BEST_LIST_SCREEN = "mybestlist_screen"
    // CollectionList
    const val COLLECTION_DETAIL_SCREEN = "collectionlist_screen"
    // NewsList
    const val NEWSLIST_SCREEN = "newslist_screen"
    const val NEWSDETAIL_SCREEN = "newsdetail_screen"
    // Setting
    const val SETTINGS_SCREEN = "settings_screen"
    const val TERMS_OF_SERVICE_SCREEN = "terms_of_service_screen"
    const val PRIVACY_POLICY_SCREEN = "privacy_policy_screen"
    const val LICENSE_SCREEN = "license_screen"
    const val SETTINGS_PUSH_NOTIFICATION_SCREEN = "settings_push_nortification_screen"

    // QRE Config
    const val QRE_PAGE01_SCREEN = "qre_page01_screen"
    const val QRE_PAGE02_SCREEN = "qre_page02_screen"
    const val QRE_PAGE01_SKIP = "qre_page01_skip"
    const val QRE_PAGE02_SKIP = "qre_page02_skip"

    // View Footer
    const val FOOTER_HOME = "footer_home"
    const val FOOTER_REVUE_STAR = "footer_revue_star"
    const val FOOTER_TICKET = "footer_ticket"
    const val FOOTER_SHOP = "footer_shop"
    const val FOOTER_TOPICS = "footer_topics"

    // Login
    const val LOGIN_SCREEN = "login_screen"
    const val ONBOARDING_LOGIN_LOGIN = "onboarding_login_login"
    const val ONBOARDING_LOGIN_NOLOGIN = "onboarding_login_nologin"
    const val LOGIN_LOGIN = "login_login"
    const val LOGIN_WEBVIEW_ERROR = "login_webview_error"

    // QRE
    const val ONBOARDING_QRE_SCREEN = "onboarding_qre_screen"
    const val ONBOARDING_QRE_SKIP = "onboarding_qre_skip"

    // Settings
    const val SETTINGS_LOGOUT = "settings_logout"

    // Notice
    const val PUT_ON_NOTICE_SETTING_BUTTON = "put_on_notice_setting_button"

    // Ticket
    const val TICKET_SCREEN = "ticket_screen"
    const val TICKET_WEBVIEW_ERROR = "ticket_webview_error"

    // Event
    // Home
    const val HOME_RECOMMEND = "home_recommend"
    const val HOME_RECOMMEND_SHOWALL = "home_recommend_showall"
    const val HOME_NEWINFO = "home_newinfo"
    const val HOME_NEWINFO_SHOWALL = "home_newinfo_showall"
    const val HOME_COLLECTION = "home_collection"
    const val HOME_COLLECTION_SHOWALL = "home_collection_showall"
    const val HOME_FEATURE = "home_feature"
    const val HOME_REVUE = "home_revue"
    const val HOME_SCHEDULE_SHOWALL = "home_schedule_showall"
    const val HOME_NEWS = "home_news"
    const val HOME_NEWS_SHOWALL = "home_news_showall"

    // News
    // ReadingDetail
    const val READING_DETAILED_FEATURES_COLLECTION_ADD = "readingdetail_feature_collection_add"
    const val READING_DETAILED_FEATURES_COLLECTION_DEL = "readingdetail_feature_collection_del"
    const val READING_DETAILED_FEATURES_MY_BEST_ADD = "readingdetail_feature_mybest_add"
    const val READING_DETAILED_FEATURES_MY_BEST_DEL = "readingdetail_feature_mybest_del"
    const val READING_DETAILED_MEMBERSONLY_COLLECTION_ADD = "readingdetail_membersonly_collection_add"
    const val READING_DETAILED_MEMBERSONLY_COLLECTION_DEL = "readingdetail_membersonly_collection_del"
    const val READING_DETAILED_MEMBERSONLY_MY_BEST_ADD = "readingdetail_membersonly_mybest_add"
    const val READING_DETAILED_MEMBERSONLY_MY_BEST_DEL = "readingdetail_membersonly_mybest_del"

    // RevueDetail
    const val REVUE_DETAILED_MY_BEST_ADD = "revue_detail_mybest_add"
    const val REVUE_DETAILED_MY_BEST_DEL = "revue_detail_mybest_del"
    const val REVUE_DETAILED_COLLECTION_ADD = "revue_detail_collection_add"
    const val REVUE_DETAILED_COLLECTION_DEL = "revue_detail_collection_del"

    // ReadingDetail RelatedReading
    const val READING_DETAIL_RELATEDREADING = "readingdetail_relatedreading"
    const val READING_DETAIL_MEMBERSONLY_RELATEDREADING = "readingdetail_membersonly_relatedreading"

    // StarDetail
    const val STAR_DETAILED_MY_BEST_ADD = "stardetail_mybest_add"
    const val STAR_DETAILED_MY_BEST_DEL = "stardetail_mybest_del"
    const val STAR_DETAILED_COLLECTION_ADD = "stardetail_collection_add"
    const val STAR_DETAILED_COLLECTION_DEL = "stardetail_collection_del"

    // NewsDetail
    const val NEWSDETAIL_FEATURE_SHARE = "newsdetail_feature_share"

    // ReadingDetail Feature Share
    const val READINGDETAIL_FEATURE_SHARE = "readingdetail_feature_share"
    const val READINGDETAIL_MEMBERSONLY_FEATURE_SHARE = "readingdetail_membersonly_feature_share"

    // StarDetail RelatedReading
    const val STAR_DETAIL_RELATEDREADING = "stardetail_relatedreading"

    // RevueDetail Feature / Theater / RelatedReading / Ticket
    const val REVUE_DETAIL_FEATURE = "revue_detail_feature"
    const val REVUE_DETAIL_THEATER = "revue_detail_theater"
    const val REVUE_DETAIL_RELATEDREADING = "revue_detail_relatedreading"
    const val REVUE_DETAIL_TICKET = "revue_detail_ticket"

    // Other URL
    const val OPEN_EXTERNAL_URL = "open_external_url"

    // Other
    const val SEARCH = "search"
    const val NEWS_DETAILED_FEATURES_COLLECTION_ADD = "newsdetail_feature_collection_add"
    const val NEWS_DETAILED_FEATURES_COLLECTION_DEL = "newsdetail_feature_collection_del"

    // User Profile
    const val CUSTOMER_RANK = "customerRank"
    /**
     * Used as Firebase user property names by sendCustomerRank and sendCustomerType.
     */
    const val CUSTOMER_TYPE = "customerType"

    // Custom rank type
    enum class CustomerRankType(val content: String) {
        /**
         * content is the value stored as the user property; the numeric prefix makes text order
         * match declaration order, e.g. "1_gold" sorts before "2_silver".
         */
        GOLD("1_gold"),
        SLIVER("2_silver"),
        BRONZE("3_bronze"),
        WHITE("4_white")
    }

    /**
     * As text, "0_notLogin" sorts before "10_general" because '0' precedes '1', so text order
     * again follows declaration order.
     */
    enum class CustomerType(val content: String) {
        NO_LOGIN("0_notLogin"),
        GENERAL("10_general"),
        FRIEND("20_friend"),
        KAGEKI_ID_PLUS("30_KagekiIdPlus"),
    }

    enum class RevueDetailTheaterType(val content: String) {
        JALLANOR("jallanor"),
        TOKYO("tokyo"),
    }

    /**
     * Logs the token with the pairs to Firebase, then to EventManager if it passes the checks
     * below; sendFirebaseScreenViewEvent adds a screen_view named by the same token.
     */
    fun addAdjustEvent(
        context: Context,
        token: String,
        pairs: Array<Pair<String, String>> = emptyArray(),
        className: String = "",
        sendFirebaseScreenViewEvent: Boolean = false
    ) {
        // Bundle.putString replaces an existing key, so a repeated key in pairs keeps only its
        // last value in Firebase, while appParams keeps every entry. Empty pairs give an empty
        // bundle and an empty list.
        val bundle = Bundle()
        val appParams: ArrayList<EventParam> = ArrayList()
        for (appParam in pairs) {
            bundle.putString(appParam.first, appParam.second)
            appParams.add(EventParam(appParam.first, appParam.second))
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        if (sendFirebaseScreenViewEvent) {
            // Receives a copy of the array, and this screen_view is logged before the event
            // itself.
            addAdjustScreenEvent(context, token, pairs.copyOf(), className)
        }
        // Firebase logging happens before any token check, so a token rejected below, such as
        // "_x", still reaches Firebase.
        mFirebaseAnalytics?.logEvent(token, bundle)
        // When encoding returns null, nothing goes to EventManager and the method ends silently.
        val params = EventManager.encodeParams(appParams)
        if (params != null) {
            // The limit is inclusive: a 128-character token passes, while 129 characters returns.
            if (token.length > 128) {
                return
            }
            // Measured on the encoded string, not on the raw pairs, so escaping during encoding
            // counts toward the 2048 limit.
            if (params.length > 2048) {
                return
            }
            // A leading underscore is rejected even though the pattern below would allow it, e.g.
            // "_home".
            if (token.startsWith("_")) {
                return
            }
            // Requires at least one ASCII letter, digit, hyphen, underscore or dot and nothing
            // else: "home.screen-1" passes, while "home screen" (space) and an empty token fail.
            // The pattern is compiled again on each call.
            val m = Pattern.compile("^[0-9a-zA-Z\\-_.]+$").matcher(token)
            if (!m.matches()) {
                return
            }
            // Reached only when params is non-null and all four checks passed.
            EventManager.addEvent(context, token, params)
        }
    }

    /**
     * Logs a Firebase screen_view with token as screen_name; className defaults to "", which gives
     * an empty screen_class.
     */
    fun addAdjustScreenEvent(
        context: Context,
        token: String,
        pairs: Array<Pair<String, String>>,
        className: String = ""
    ) {
        val bundle = Bundle()
        for (appParam in pairs) {
            bundle.putString(appParam.first, appParam.second)
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Put after the pairs, so a pair keyed "screen_name" or "screen_class" is overwritten by
        // these values.
        bundle.putString("screen_name", token)
        bundle.putString("screen_class", className)
        mFirebaseAnalytics?.logEvent("screen_view", bundle)
    }

    /**
     * Logs a Firebase select_content event with item_id and content_type plus any extra pairs.
     */
    fun addAdjustSelectContentEvent(
        context: Context,
        itemId: String,
        contentType: String,
        vararg pairs: Pair<String, String>
    ) {
        val bundle = Bundle()
        bundle.putString("item_id", itemId)
        bundle.putString("content_type", contentType)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Extra pairs are added after item_id and content_type, so a pair with either key replaces
        // the argument. This is the reverse of addAdjustScreenEvent's order.
        for (appParam in pairs) {
            bundle.putString(appParam.first, appParam.second)
        }
        mFirebaseAnalytics?.logEvent("select_content", bundle)
    }

    // user profile

    fun sendCustomerRank(context: Context, type: CustomerRankType) {
        // Stores the enum's content, so GOLD sets customerRank to "1_gold".
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.setUserProperty(CUSTOMER_RANK, type.content)
    }

    fun sendCustomerType(context: Context, type: CustomerType) {
        // Same as sendCustomerRank for customerType, e.g. FRIEND sets "20_friend".
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics?.setUserProperty(CUSTOMER_TYPE, type.content)
    }

}
