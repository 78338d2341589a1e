/*
 * Loads the stored segment flags off the main thread, then, back on the main thread, ends loading
 * and passes whether any segments came back to onFinish.
 */
package jp.jallanor.features.account.notice

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NoticeSettingViewModel.fetchUserSegments(
    context: Context,
    onFinish: (Boolean) -> Unit
) {
    val sendResult = withContext(Dispatchers.IO) {
        loadUserSegments(context)
    }

    withContext(Dispatchers.Main) {
        finishUserSegments(onFinish, sendResult)
    }
}
