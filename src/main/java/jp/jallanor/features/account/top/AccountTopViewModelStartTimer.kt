/*
 * Posts getCurrentAccountShowTime to title once a second in an endless loop on the IO dispatcher.
 * The first update comes after one second, and the loop stops only when viewModelScope is
 * cancelled.
 */
package jp.jallanor.features.account.top

import androidx.lifecycle.viewModelScope
import jp.jallanor.utils.getCurrentAccountShowTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 定时更新显示时间
 * **/
fun AccountTopViewModel.startTimer() {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            while (true) {
                delay(1000)
                title.postValue(getCurrentAccountShowTime())
            }
        }
    }
}
