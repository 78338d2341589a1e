/*
 * Holds app-wide constants and small enums: base URLs, status codes, string keys, notice title
 * prefixes, link content types, and the week-day string resources. Two functions add logic:
 * convertToAll folds a complete set of the five group tags into one TAG_ALL, and
 * getErrorTypeByCode maps a status code to an ApiErrorType.
 */
package jp.jallanor.utils

import jp.jallanor.R
import jp.jallanor.models.NewsLabelGroupType

object Constants {
    const val HOME_PAGE_URL_STAGING = "https://stg.theater.example/app/news/"
    const val HOME_PAGE_URL_PRODUCT = "https://theater.example/app/news/"
    const val NETWORK_CODE = -1
    const val NOT_FOUND_CODE = 404
    const val MAINTENANCE_CODE = 503
    const val UNKNOWN_ERROR = 1001
    /**
     * Ordered Sunday first, so index 0 is Sunday and 6 is Saturday; reordering this list shifts
     * every day label.
     */
    val weekDayLabels = listOf(
        R.string.common_week_name_sunday,
        R.string.common_week_name_monday,
        R.string.common_week_name_tuesday,
        R.string.common_week_name_wednesday,
        R.string.common_week_name_thursday,
        R.string.common_week_name_friday,
        R.string.common_week_name_saturday
    )
    const val TAG_NEW = "NEW"
    const val TAG_ALL = "すべての組"
    const val ID = "id"
    const val TYPE = "type"
    const val UID_EXTRA_STRING = "JM<LbA*IP{"
    const val STAR_STATUS_ACTIVE = "active"
    const val FAQ_WHITE_URL1 = "faq.theater.example"
    const val FAQ_WHITE_URL2 = "theater.example"

    const val NOTICE_TITLE_NEWS = "【ニュース】"
    const val NOTICE_TITLE_COUPON = "【クーポン】"
    const val NOTICE_TITLE_TICKET = "【チケット】"
    const val NOTICE_TITLE_READING = "【記事】"
    const val DYNAMIC_LINK_CONTENT_TYPE_NEWS = "news"
    const val DYNAMIC_LINK_CONTENT_TYPE_NEWS_CONTENT = "ニュース"
    const val DYNAMIC_LINK_CONTENT_TYPE_COUPON = "coupon"
    const val DYNAMIC_LINK_CONTENT_TYPE_COUPON_CONTENT = "クーポン"
    const val DYNAMIC_LINK_CONTENT_TYPE_COUPON_UUID = "uuid"
    const val DYNAMIC_LINK_CONTENT_TYPE_TICKET = "ticket"
    const val DYNAMIC_LINK_CONTENT_TYPE_TICKET_CONTENT = "チケット"
    const val DYNAMIC_LINK_CONTENT_TYPE_REARING = "reading"
    const val DYNAMIC_LINK_CONTENT_TYPE_REARING_CONTENT = "記事"
    const val DYNAMIC_LINK_CONTENT_TYPE_ARTICLE = "article"

    const val CONTENT_TYPE = "content_type"
    const val CONTENT_ID = "content_id"
    const val CONTENT_URL = "content_url"
    const val LINK_URL = "link_url"

    const val MY_BEST_STATE_OFF = 0
    const val MY_BEST_STATE_ON = 1

    const val REVUE_DETAILED_URL_PARAMETER_TAB = "tab"
    const val REVUE_DETAILED_URL_PREFIX = "stageApp://revue/"

    const val CHECK_POCKET_CONFIG_HOUR = 24

    const val FLAVOR_STAGING = "staging"
    const val FLAVOR_DEV = "dev"

    const val INAPP_MESSAGE_SETTING_NEED_URL =
        "stageApp://launch/userSegmentSettings"

    // When all five group tags are present, they are replaced by a single TAG_ALL
    // placed at the position of the first of them.
    fun convertToAll(list: List<String>?): List<String> {
        // Null returns a new empty list, and any list shorter than five entries comes back
        // unchanged, since it cannot hold all five group tags.
        if (list.isNullOrEmpty() || list.size < 5) return (list ?: arrayListOf())
        // Each check returns the same list instance as soon as one group tag is missing, so a
        // partial set is never rewritten.
        if (list.none { it == NewsLabelGroupType.FLOWER.groupName }) return list
        if (list.none { it == NewsLabelGroupType.MOON.groupName }) return list
        if (list.none { it == NewsLabelGroupType.SNOW.groupName }) return list
        if (list.none { it == NewsLabelGroupType.STAR.groupName }) return list
        if (list.none { it == NewsLabelGroupType.COSMOS.groupName }) return list

        // The checks above guarantee every indexOf finds a match, so min() is the position of the
        // earliest group tag; for [NEW, MOON, FLOWER, SNOW, STAR, COSMOS] it is 1.
        val index = listOf(
            list.indexOf(NewsLabelGroupType.FLOWER.groupName),
            list.indexOf(NewsLabelGroupType.MOON.groupName),
            list.indexOf(NewsLabelGroupType.SNOW.groupName),
            list.indexOf(NewsLabelGroupType.STAR.groupName),
            list.indexOf(NewsLabelGroupType.COSMOS.groupName),
        ).min()
        val result = list.toMutableList()
        // Inserting shifts the group tag at that index one place right, so after filtering TAG_ALL
        // sits where that tag was; the example becomes [NEW, TAG_ALL].
        result.add(index, TAG_ALL)
        // Every occurrence of the five tags is dropped, duplicates included, while other entries
        // keep their order.
        return result.asSequence()
            .filter { it != NewsLabelGroupType.FLOWER.groupName }
            .filter { it != NewsLabelGroupType.MOON.groupName }
            .filter { it != NewsLabelGroupType.SNOW.groupName }
            .filter { it != NewsLabelGroupType.STAR.groupName }
            .filter { it != NewsLabelGroupType.COSMOS.groupName }
            .toList()
    }

    /**
     * Only MAINTENANCE_CODE (503) yields MaintenanceError; any other value, including
     * NOT_FOUND_CODE, NETWORK_CODE and null, yields HttpError.
     */
    fun getErrorTypeByCode(code: Int?): ApiErrorType {
        return when (code) {
            MAINTENANCE_CODE -> ApiErrorType.MaintenanceError
            else -> ApiErrorType.HttpError
        }
    }

    enum class ApiErrorType {
        NetworkError,
        HttpError,
        MaintenanceError,
        OtherError;
    }

    /**
     * Each entry carries its string form in content, so the Kotlin entry name and the string are
     * separate.
     */
    enum class ReadingLayoutKind(val content: String) {
        REVUE("revue"), GENERAL("general"), CORRELATION("correlation"),
        CAST_VOICE("cast_voice"), GALLERY("gallery"), MOVIE("movie"),
        STAR("star"), BACK_NUMBER("back_number")
    }

    enum class RevueRevueKind(val content: String) {
        MAIN("main")
    }

    enum class NewsUrlType(val tab: String) {
        NEWS(""), REVUE(""),
        REVUE_INFO("info"), REVUE_CAST("cast"), REVUE_STAFF("staff"), REVUE_NEWS("news")
    }

    enum class CollectionResponsesResult(val content: String) {
        OK("ok"), EXPIRED("expired"), DUPLICATED("duplicated"),
        DELETED("deleted"), NOT_EXIST("not_exist")
    }

}
