/*
 * Converts between the app's date strings, epoch-millisecond strings and Calendar values, and
 * decides time windows such as whether news is recent or unread, or whether a performance has
 * started. Most parsers use the pattern yyyy/MM/dd HH:mm:ss with the Japanese locale and the
 * default time zone. They then compare against Calendar.getInstance(), taken at call time, so
 * results depend on the device clock. Each call builds its own SimpleDateFormat, so no formatter
 * state is shared between functions or threads. Two functions read stored values through the
 * preference classes before comparing.
 */
package jp.jallanor.utils

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Returns true once at least three days (3*24*60*60*1000 = 259,200,000 ms) have passed since the
 * stored refresh-token time. A missing value counts as 0, so the check passes, and a non-numeric
 * value returns false.
 */
fun canSendCheckLoginStateApi(content: Context): Boolean {
    return try {
        val calendar = Calendar.getInstance()
        val currentTimeMillis = calendar.timeInMillis
        val lastRefreshTokenSavedTime =
            EncryptedSharedPreferences(content).refreshTokenSavedTime?.toLong() ?: 0L
        lastRefreshTokenSavedTime + 3 * 24 * 60 * 60 * 1000 <= currentTimeMillis
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        false
    }
}

/**
 * Each getCurrent function formats the current moment in the default time zone, differing only in
 * pattern.
 */
fun getCurrentAccountShowTime(): String =
    SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(Calendar.getInstance().time)

fun getCurrentErrorTime(): String =
    SimpleDateFormat("MM/dd HH:mm:ss", Locale.JAPAN).format(Calendar.getInstance().time)

fun getCurrentStageDate(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(Calendar.getInstance().time)

/**
 * Returns this year and the next two as strings, so year Y gives Y, Y+1 and Y+2.
 */
fun getCurrentYears(): List<String> {
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    return listOf(
        currentYear.toString(),
        (currentYear + 1).toString(),
        (currentYear + 2).toString()
    )
}

/**
 * 下一个18点的时间
 */
fun getNext18OClock(): Long {
    val calendar = Calendar.getInstance()
    // At 18:00 or later the target moves to the next day, so the result is always strictly in the
    // future. For example, at 18:30 it returns 18:00 tomorrow, and at 17:59 it returns 18:00
    // today.
    if (calendar.get(Calendar.HOUR_OF_DAY) >= 18)
        calendar.add(Calendar.DAY_OF_YEAR, 1)
    // Zeroing minute, second and millisecond puts the result exactly on the hour.
    calendar[Calendar.HOUR_OF_DAY] = 18
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.timeInMillis
}

fun getYear(publishStartTime: String?): Int {
    // Empty input gives 0; otherwise it returns the calendar year of the parsed time. A string
    // that does not match the pattern makes parse throw ParseException, which is not caught here.
    if (publishStartTime.isNullOrEmpty()) return 0
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(publishStartTime) ?: Date()
    val publishStartCalendar = Calendar.getInstance()
    publishStartCalendar.time = publishStartDate
    return publishStartCalendar.get(Calendar.YEAR)
}

/**
 * 发布后一天内，则为新消息
 */
fun isNewsNew(publishStartTime: String?): Boolean {
    // Adds one calendar day to the publish time and checks that now is still before it. For
    // example, news published at 10:00 counts as new until 10:00 the next day.
    if (publishStartTime.isNullOrEmpty()) return false
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(publishStartTime) ?: Date()
    val todayCalendar = Calendar.getInstance()
    val publishStartCalendar = Calendar.getInstance()
    publishStartCalendar.time = publishStartDate
    publishStartCalendar.add(Calendar.DATE, 1)
    return todayCalendar.before(publishStartCalendar)
}

/**
 * Compares year, month and day of month in the default time zone and ignores the time, so 23:59
 * and 00:01 the next day differ. A string that does not match the pattern throws ParseException,
 * which is declared here for Java callers.
 */
@Throws(ParseException::class)
fun isSameDayAs(publishStartTime1: String?, publishStartTime2: String?): Boolean {
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
    val publishStartDate1 = simpleDateFormat.parse(publishStartTime1) ?: return false
    val publishStartDate2 = simpleDateFormat.parse(publishStartTime2) ?: return false
    val calendar1 = Calendar.getInstance()
    calendar1.time = publishStartDate1
    val calendar2 = Calendar.getInstance()
    calendar2.time = publishStartDate2
    return  (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
            && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
            && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)))
}

/**
 * Both stored yyyy/MM/dd bounds must be present. One day is added to the end, so for start day S
 * and end day E the window runs from S 00:00 to 00:00 of the day after E, with both ends
 * inclusive. Any exception, including a parse failure, returns false.
 */
fun needShow110YearsSplashIcon(context: Context): Boolean {
    if (SharedPreferences(context).splashSpecialLogoStartTime.isNullOrEmpty()) return false
    if (SharedPreferences(context).splashSpecialLogoEndTime.isNullOrEmpty()) return false
    return try {
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
        val startTimeCalendar = Calendar.getInstance()
        val endTimeCalendar = Calendar.getInstance()
        val splashSpecialLogoStartTime =
            simpleDateFormat.parse(
                SharedPreferences(context).splashSpecialLogoStartTime ?: ""
            ) ?: Date()
        startTimeCalendar.time = splashSpecialLogoStartTime
        val splashSpecialLogoEndTime =
            simpleDateFormat.parse(
                SharedPreferences(context).splashSpecialLogoEndTime ?: ""
            ) ?: Date()
        endTimeCalendar.time = splashSpecialLogoEndTime
        endTimeCalendar.add(Calendar.DATE, 1)
        // A start later than the adjusted end gives an empty window, so the result is false.
        if (startTimeCalendar.timeInMillis > endTimeCalendar.timeInMillis) return false
        val nowTime = Calendar.getInstance()
        startTimeCalendar.timeInMillis <= nowTime.timeInMillis && nowTime.timeInMillis <= endTimeCalendar.timeInMillis
    } catch (ex: Exception) {
        false
    }
}

/**
 * Uses the same one-day window as isNewsNew, but compares epoch milliseconds instead of calling
 * Calendar.before.
 */
fun newsIsNew(publishStartTime: String?): Boolean {
    if (publishStartTime.isNullOrEmpty()) return false
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(publishStartTime) ?: Date()
    val todayCalendar = Calendar.getInstance()
    val publishStartCalendar = Calendar.getInstance()
    publishStartCalendar.time = publishStartDate
    publishStartCalendar.add(Calendar.DATE, 1)
    return todayCalendar.timeInMillis < publishStartCalendar.timeInMillis
}

/**
 * 最大的两周内
 */
fun newsIsPastTwoWeeks(publishStartTimeStamp: String?): Boolean {
    // The input is an epoch-millisecond string. News counts as within two weeks while now is
    // before the publish time plus 14 calendar days. Non-numeric input returns false.
    if (publishStartTimeStamp.isNullOrEmpty()) return false
    return try {
        val publishStartDate = Date(publishStartTimeStamp.toLong())
        val todayCalendar = Calendar.getInstance()
        val publishStartCalendar = Calendar.getInstance()
        publishStartCalendar.time = publishStartDate
        publishStartCalendar.add(Calendar.DATE, 14)
        todayCalendar.timeInMillis < publishStartCalendar.timeInMillis
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        false
    }
}

/**
 * Unread means the publish timestamp is strictly later than the last-view timestamp, so equal
 * values count as read. With no recorded last view, anything published is unread, while a missing
 * publish time is never unread. Non-numeric strings return false.
 */
fun newsIsUnread(publishStartTimeStamp: String?, lastViewNewsTimeStamp: String?): Boolean {
    if (publishStartTimeStamp.isNullOrEmpty()) return false
    if (lastViewNewsTimeStamp.isNullOrEmpty()) return true
    return try {
        val publishStartDate = Date(publishStartTimeStamp.toLong())
        val publishStartCalendar = Calendar.getInstance()
        publishStartCalendar.time = publishStartDate
        val lastViewNewsCalendar = Calendar.getInstance()
        lastViewNewsCalendar.time = Date(lastViewNewsTimeStamp.toLong())
        lastViewNewsCalendar.timeInMillis < publishStartCalendar.timeInMillis
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        false
    }
}

/**
 * Parses the string to epoch milliseconds in the default time zone; empty input returns 0.
 */
fun newsPostDataToTimeInMillis(startPerformanceDateTime: String?): Long {
    if (startPerformanceDateTime.isNullOrEmpty()) return 0
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
    val startPerformanceDate = simpleDateFormat.parse(startPerformanceDateTime) ?: Date()
    val startPerformanceCalendar = Calendar.getInstance()
    startPerformanceCalendar.time = startPerformanceDate
    return startPerformanceCalendar.timeInMillis
}

/**
 * 开演时间早于现在时，则为已结束
 */
fun performanceIsFinish(startPerformanceDateTime: String?): Boolean {
    // A performance is finished only once now is strictly past its start, so at the exact start
    // millisecond it is not yet finished. Empty input is never finished.
    if (startPerformanceDateTime.isNullOrEmpty()) return false
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
    val startPerformanceDate = simpleDateFormat.parse(startPerformanceDateTime) ?: Date()
    val todayCalendar = Calendar.getInstance()
    val startPerformanceCalendar = Calendar.getInstance()
    startPerformanceCalendar.time = startPerformanceDate
    return todayCalendar.timeInMillis > startPerformanceCalendar.timeInMillis
}

/**
 * dateFormat.input is the parse pattern and dateFormat.output the display pattern. Only
 * ParseException and NumberFormatException are caught here.
 */
fun toDateRemoveZeroString(date: String?, dateFormat: DateFormat): String {
    // Empty input gives an empty string without building either formatter, and a date that fails
    // to parse is logged and also gives an empty string.
    if (date.isNullOrEmpty()) return ""
    val simpleDateFormat =
        SimpleDateFormat(dateFormat.input, Locale.JAPAN)
    val simpleDateRemoveZeroFormat =
        SimpleDateFormat(dateFormat.output, Locale.JAPAN)
    return try {
        val parsedDate = simpleDateFormat.parse(date)
        simpleDateRemoveZeroFormat.format(parsedDate)
    } catch (e: ParseException) {
        e.printStackTrace()
        ""
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        ""
    }
}

/**
 * Builds month/day by hand without leading zeros. Calendar.MONTH is zero-based, hence the +1, so
 * month index 2 with day 5 gives "3/5".
 */
fun toMonthAndDay(publishStartTime: String?): String {
    if (publishStartTime.isNullOrEmpty()) return ""
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(publishStartTime) ?: Date()
    val calendar = Calendar.getInstance()
    calendar.time = publishStartDate
    return "${(calendar.get(Calendar.MONTH) + 1)}/${calendar.get(Calendar.DAY_OF_MONTH)}"
}

fun toMonthAndDayText(publishStartTime: String?): String {
    if (publishStartTime.isNullOrEmpty()) return ""
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(publishStartTime) ?: Date()
    // The pattern pads the day to two digits but not the month, so month 3, day 5 gives 3月05日.
    val targetFormat = SimpleDateFormat("M月dd日",Locale.JAPAN)
    return targetFormat.format(publishStartDate)
}

/**
 * Treats the string as epoch milliseconds and pads month and day to two digits. Non-numeric input
 * gives an empty string.
 */
fun toNotificationDetailDateString(dateStr: String?): String {
    return if (dateStr.isNullOrEmpty()) "" else {
        val sdf = SimpleDateFormat("yyyy.MM.dd",Locale.JAPAN)
        try {
            val date = Date(dateStr.toLong())
            sdf.format(date)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            ""
        }
    }
}

fun toNotificationListDateString(dateStr: String?): String {
    return if (dateStr.isNullOrEmpty()) "" else {
        // Same as the detail formatter but unpadded, so month 3, day 5 gives yyyy.3.5 rather than
        // yyyy.03.05.
        val sdf = SimpleDateFormat("yyyy.M.d",Locale.JAPAN)
        try {
            val date = Date(dateStr.toLong())
            sdf.format(date)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            ""
        }
    }
}

/**
 * Returns the epoch milliseconds of the parsed string, or 0 when parse yields null. There is no
 * empty check here, so exceptions from parse reach the caller.
 */
fun toTimeStamp(msStr: String?): Long {
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(msStr)
    return publishStartDate?.time ?: 0L
}

fun toYearMonthAndDay(publishStartTime: String?): String {
    if (publishStartTime.isNullOrEmpty()) return ""
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.JAPAN)
    val publishStartDate = simpleDateFormat.parse(publishStartTime) ?: Date()
    val targetFormat = SimpleDateFormat("yyyy.MM.dd",Locale.JAPAN)
    return targetFormat.format(publishStartDate)
}

/**
 * dateLong is epoch milliseconds, shown in 24-hour time with zero-padded month and day.
 */
fun toYearMonthDayByCoupon(dateLong: Long): String {
    val date = Date(dateLong)
    return SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.JAPAN).format(date)
}

fun toYearMonthDayWeek(date: String?, context: Context): String {
    if (date.isNullOrEmpty()) return ""
    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.JAPAN)
    val stageDate = simpleDateFormat.parse(date) ?: Date()
    val calendar = Calendar.getInstance()
    calendar.time = stageDate
    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 indexes weekDayLabels
    // from 0, and Monday picks index 1. Each entry is passed to getString as a resource id, and
    // the label is appended in full-width parentheses.
    val weekLabel = context.getString(Constants.weekDayLabels[calendar.get(Calendar.DAY_OF_WEEK) - 1])
    val targetFormat = SimpleDateFormat("yyyy年M月d日",Locale.JAPAN)
    return targetFormat.format(stageDate) + "（$weekLabel）"
}
