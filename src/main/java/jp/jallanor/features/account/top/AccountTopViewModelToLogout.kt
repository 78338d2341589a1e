/*
 * Logs out through ApiRepository. Then, on the IO dispatcher, it sends one segment code and
 * reports the NO_LOGIN customer type. Finally, on the main thread, it resets DataRepository and
 * passes the segment send result to onFinish.
 */
package jp.jallanor.features.account.top

import notice.NoticeCursorQuery
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Context
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**ログアウトします。
 * 退出的话，应该修改为NoLogin！
 * **/
fun AccountTopViewModel.toLogout(content: Context, onFinish: (Boolean) -> Unit) {
    viewModelScope.launch {
        var sendResult = false
        ApiRepository.logout(content)
        withContext(Dispatchers.IO) {
            sendResult = NoticeCursorQuery.sendUserSegments(content.applicationContext, mapOf(Pair("1663", arrayOf("38013"))))
            AdjustConstants.sendCustomerType(content, AdjustConstants.CustomerType.NO_LOGIN)
        }
        withContext(Dispatchers.Main) {
            DataRepository.resetData()
            // The flag reflects only the segment send, not the logout or the customer-type report.
            onFinish.invoke(sendResult)
        }
    }
}
