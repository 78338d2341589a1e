/*
 * Sends the five flags through saveUserSegments on the IO dispatcher, then, on the main thread,
 * ends loading and hands the send result to onFinish.
 */
package jp.jallanor.features.account.notice

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NoticeSettingViewModel.pushUserSegments(
    context: Context,
    onFinish: (Boolean) -> Unit
) {
    val sendResult = withContext(Dispatchers.IO) {
        saveUserSegments(context)
    }

    withContext(Dispatchers.Main) {
        finishSaveUserSegments(onFinish, sendResult)
    }
}
