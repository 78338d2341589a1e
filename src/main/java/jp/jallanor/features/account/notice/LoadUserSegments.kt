package jp.jallanor.features.account.notice

import android.content.Context
import notice.NoticeCursorQuery

internal suspend fun NoticeSettingViewModel.loadUserSegments(
    context: Context
): Boolean {

    // An empty query result becomes null here, so the function returns false and leaves every flag
    // unchanged.
    val sendResult = NoticeCursorQuery.query(context).takeIf {
        it.isNotEmpty()
    }?.let { segments ->
        segments.filter {
            // Only rows whose is_set is exactly "false" are skipped, so any other value keeps the
            // row.
            it["is_set"] != "false"
        }.map {
            it["key_id"]
        }.also {
            segments.filter {
                it["is_set"] != "false"
            }.forEach {
                // A segment counts as enabled unless its opt-out value is stored.
                when (it["key_id"]) {
                    "1666" -> {
                        newsEnabled = it["value_id"] != "38033"
                    }
                    "1667" -> {
                        readingEnabled = it["value_id"] != "38035"
                    }
                    "1668" -> {
                        ticket1Enabled = it["value_id"] != "38037"
                    }
                    "1669" -> {
                        ticket2Enabled = it["value_id"] != "38039"
                    }
                    "1719" -> {
                        couponEnabled = it["value_id"] != "39991"
                    }
                }
            }
        }
    } != null
    // This is true even when every row was skipped, because only an empty query result yields
    // false.
    return sendResult
}
