package jp.jallanor.features.account.notice

import android.content.Context
import usersegment.NoticeCursorQuery

internal suspend fun NoticeSettingViewModel.saveUserSegments(
    context: Context
): Boolean {
    // Each second value is the opt-out id that loadUserSegments checks. For example, segment1666
    // false writes "38033", which reads back as disabled.
    return NoticeCursorQuery.update(
        context.applicationContext,
        mapOf(
            "1666" to arrayOf(if (segment1666) "38032" else "38033"),
            "1667" to arrayOf(if (segment1667) "38034" else "38035"),
            "1668" to arrayOf(if (segment1668) "38036" else "38037"),
            "1669" to arrayOf(if (segment1669) "38038" else "38039"),
            "1719" to arrayOf(if (segment1719) "39990" else "39991")
        )
    )
}
