/*
 * Pairs each zero-padded date pattern in input with the same pattern in output, minus month and
 * day padding.
 */
package jp.jallanor.utils

enum class DateFormat(var input:String ,var output:String) {
    YEAR_MONTH_DAY_DATE("yyyy年MM月dd日", "yyyy年M月d日"),
    YEAR_MONTH_DAY_DATE_USE_SPOT("yyyy.MM.dd", "yyyy.M.d"),
    MONTH_DAY_DATE("MM月dd日", "M月d日"),
    MONTH_DAY_DATE_USE_SPOT("MM.dd", "M.d"),
    YEAR_MONTH_DAY_TIME_DATE_USE_BAR("yyyy/MM/dd HH:mm:ss", "yyyy/M/d HH:mm:ss"),
}
