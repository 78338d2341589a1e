package jp.jallanor.features.account.notice

import android.content.Context
import notice.NoticeCursorQuery

internal suspend fun NoticeSettingViewModel.saveUserSegments(
    context: Context
): Boolean {
    // Each second value is the opt-out id that loadUserSegments checks. For example, newsEnabled
    // false writes "38033", which reads back as disabled.
    return NoticeCursorQuery.sendUserSegments(
        context.applicationContext,
        mapOf(
            "1666" to arrayOf(if (newsEnabled) "38032" else "38033"),
            "1667" to arrayOf(if (readingEnabled) "38034" else "38035"),
            "1668" to arrayOf(if (ticket1Enabled) "38036" else "38037"),
            "1669" to arrayOf(if (ticket2Enabled) "38038" else "38039"),
            "1719" to arrayOf(if (couponEnabled) "39990" else "39991")
        )
    )
}
