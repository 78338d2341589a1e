/*
 * After a successful registration, sends the user segment, reloads data through DataRepository and
 * reports the customer type, then posts the login status on the main thread.
 */
package jp.jallanor.repositories

import android.content.Context
import jp.jallanor.utils.AdjustConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import notice.NoticeCursorQuery

suspend fun ApiRepository.commonIdFollowUp(context: Context) {
    NoticeCursorQuery.sendUserSegments(
        context.applicationContext,
        mapOf("1663" to arrayOf(customerTypeKey))
    )
    DataRepository.loadData(context)
    AdjustConstants.sendCustomerType(context, customerType)
    withContext(Dispatchers.Main) {
        commonIdLoginStatus()
    }
}
