/*
 * Checks the utility rules against fixed inputs and values computed from the current clock. It
 * covers the date format and parse helpers and how they handle null, empty or non-numeric input,
 * the news age checks, version comparison, the SharedPreferences delegates and the special splash
 * logo's date window. It also checks the schedule and period texts built for revues. The
 * preference tests use two SharedPreferences instances on one context: values written through one
 * are read back through the other, showing they share storage.
 */
package jp.jallanor.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.models.CollectionInnerModel.CollectionRevue.Schedule
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.models.SearchHistory
import jp.jallanor.models.pocket.PocketConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import reading.adapters.ReadingRevueInfoAdapter
import org.junit.runner.RunWith
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Date rules, version compare, the preference delegates and the schedule texts. */
@RunWith(AndroidJUnit4::class)
class DataRulesTest {

    /**
     * Robolectric's application context, shared by the preference, splash and schedule checks.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Formats today moved by days, so the time-based checks stay true whatever day the tests run.
     */
    private fun daysFromNow(days: Int, pattern: String): String =
        SimpleDateFormat(pattern, Locale.JAPAN).format(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)

    /**
     * Uses Long arithmetic: 25 days is 2,160,000,000 ms, which would overflow an Int.
     */
    private fun millisDaysAgo(days: Int) = (System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).toString()

    @Test
    fun datesFormatParseAndCompare() {
        assertEquals("2024年3月5日", toDateRemoveZeroString("2024年03月05日", DateFormat.YEAR_MONTH_DAY_DATE))
        assertEquals("3.5", toDateRemoveZeroString("03.05", DateFormat.MONTH_DAY_DATE_USE_SPOT))
        assertEquals("2024/3/5 09:07:08", toDateRemoveZeroString("2024/03/05 09:07:08", DateFormat.YEAR_MONTH_DAY_TIME_DATE_USE_BAR))
        // Null input gives an empty string rather than an error.
        assertEquals("", toDateRemoveZeroString(null, DateFormat.MONTH_DAY_DATE))
        assertEquals("3/5", toMonthAndDay("2024/03/05 10:00:00"))
        assertEquals("3月05日", toMonthAndDayText("2024/03/05 10:00:00"))
        assertEquals("2024.03.05", toYearMonthAndDay("2024/03/05 10:00:00"))
        assertEquals("2024年3月5日（火）", toYearMonthDayWeek("2024/03/05 10:00:00", context))
        assertEquals(2024, getYear("2024/12/31 23:59:59"))
        // An empty date string gives year 0.
        assertEquals(0, getYear(""))
        // The notification helpers take epoch milliseconds as a string, so the date is parsed and
        // turned into that form first.
        val march5 = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).parse("2024/03/05")!!.time.toString()
        assertEquals("2024.3.5", toNotificationListDateString(march5))
        assertEquals("2024.03.05", toNotificationDetailDateString(march5))
        // Text that is not a number gives an empty string.
        assertEquals("", toNotificationListDateString("not a number"))

        assertTrue(isSameDayAs("2024/03/05 00:00:00", "2024/03/05 23:59:59"))
        assertFalse(isSameDayAs("2024/03/05 23:59:59", "2024/03/06 00:00:00"))
        // Null counts as not finished.
        assertTrue(performanceIsFinish("2000/01/01 00:00:00"))
        assertFalse(performanceIsFinish("2999/01/01 00:00:00"))
        assertFalse(performanceIsFinish(null))
        assertTrue(isNewsNew(daysFromNow(0, "yyyy/MM/dd HH:mm:ss")))
        assertFalse(newsIsNew(daysFromNow(-2, "yyyy/MM/dd HH:mm:ss")))
        assertTrue(newsIsPastTwoWeeks(millisDaysAgo(13)))
        // 13 days back passes and 15 fails, so the cut-off lies between them, at two weeks.
        assertFalse(newsIsPastTwoWeeks(millisDaysAgo(15)))
        // Unread when the second value is null or smaller; equal values or a non-numeric first
        // value count as read.
        assertTrue(newsIsUnread("2000", null))
        assertTrue(newsIsUnread("2000", "1000"))
        assertFalse(newsIsUnread("1000", "1000"))
        assertFalse(newsIsUnread("x", "1000"))
    }

    @Test
    fun versionCompare() {
        assertEquals(0, VersionUtil.versionCheck("1.2.3", "1.2.3"))
        // Parts compare as numbers: 9 is below 10, though "9" sorts after "10" as text.
        assertEquals(-1, VersionUtil.versionCheck("1.9.0", "1.10.0"))
        assertEquals(1, VersionUtil.versionCheck("2.0", "1.9"))
        // Equal leading parts with an extra trailing part still give 1 for the shorter version, as
        // asserted.
        assertEquals(1, VersionUtil.versionCheck("1.2", "1.2.0"))
    }

    @Test
    fun preferencesRoundTripAndSplashWindow() {
        val prefs = SharedPreferences(context)
        // Defaults before anything is written: term version "0", first launch true, expiry 3600,
        // no interest groups.
        assertEquals(listOf<Any?>("0", true, 3600, listOf<String>()),
            listOf(prefs.lastTermVersion, prefs.firstLaunchFlag, prefs.expiresIn, prefs.interestSettingGroup))
        prefs.uid = "u1"
        prefs.expiresIn = 60
        prefs.firstLaunchFlag = false
        prefs.interestSettingGroup = listOf("flower", "moon")
        prefs.searchHistory = SearchHistory(listOf("a", "b"))
        prefs.pocketConfig = PocketConfig(listOf("f"), listOf("r"), listOf("e"))
        // A new instance reads what the first one wrote, so the values live in storage and not in
        // one object.
        val again = SharedPreferences(context)
        assertEquals(listOf<Any?>("u1", 60, false, listOf("flower", "moon"), SearchHistory(listOf("a", "b")), PocketConfig(listOf("f"), listOf("r"), listOf("e"))),
            listOf(again.uid, again.expiresIn, again.firstLaunchFlag, again.interestSettingGroup, again.searchHistory, again.pocketConfig))
        // Cleared through one instance and read through the other: uid goes to "", expiry back to
        // 3600 and the pocket config to empty lists.
        again.clearLoginData()
        assertEquals(listOf<Any?>("", 3600, PocketConfig(listOf(), listOf(), listOf())), listOf(prefs.uid, prefs.expiresIn, prefs.pocketConfig))

        // The splash logo shows from the start day through the whole end day.
        assertFalse(needShow110YearsSplashIcon(context))
        prefs.splashSpecialLogoStartTime = daysFromNow(-1, "yyyy/MM/dd")
        prefs.splashSpecialLogoEndTime = daysFromNow(0, "yyyy/MM/dd")
        assertTrue(needShow110YearsSplashIcon(context))
        // An end day of yesterday closes the window.
        prefs.splashSpecialLogoEndTime = daysFromNow(-1, "yyyy/MM/dd")
        assertFalse(needShow110YearsSplashIcon(context))
        prefs.splashSpecialLogoStartTime = daysFromNow(1, "yyyy/MM/dd")
        prefs.splashSpecialLogoEndTime = daysFromNow(2, "yyyy/MM/dd")
        assertFalse(needShow110YearsSplashIcon(context))
    }

    @Test
    fun scheduleTexts() {
        // Dates in 2999 keep the run unfinished; the text drops leading zeros from month and day.
        val running = Schedule("大劇場", "2999/01/05 11:00:00", "2999/02/10 15:00:00", "")
        assertEquals("大劇場：1/5〜2/10", running.getPerformanceScheduleText(context))
        assertEquals("大劇場：未定", running.copy(alternative = "未定").getPerformanceScheduleText(context))
        // With past dates the pair holds an empty first text and the finished label, even though
        // an alternative is set.
        assertEquals(Pair("", "公演終了"),
            Schedule(null, "2000/01/01 11:00:00", "2000/02/01 15:00:00", "未定").getPerformanceScheduleTextPair(context))
    }

    @Test
    fun revuePeriodOfAnAnnouncedRunIsEmpty() {
        // A run announced without its dates yet: the reading's revue card shows the venue with no period.
        val announced = RevueResponseModel.Revue("大劇場", null, null, listOf(RevueResponseModel.Revue.Publication(null, null, "未定")),
            null, null, null, null, null)
        // With no dates the period text is empty.
        assertEquals("", ReadingRevueInfoAdapter.getPeriodText(announced, context))
    }
}
