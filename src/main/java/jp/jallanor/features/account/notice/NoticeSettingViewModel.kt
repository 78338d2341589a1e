package jp.jallanor.features.account.notice

import android.content.Context
import androidx.lifecycle.viewModelScope
import jp.jallanor.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The push types of NoticeSettingFragment, one flag each (true = receive): news 1666, reading
 * 1667, ticket 1 1668, ticket 2 1669, coupon 1719 (push SDK user segments).
 */
class NoticeSettingViewModel : BaseViewModel() {
    var newsEnabled = true
    var readingEnabled = true
    var ticket1Enabled = true
    var ticket2Enabled = true
    var couponEnabled = true

    /** Reads the segments into the flags; onFinish gets false when none could be read. */
    fun getUserSegments(context: Context, onFinish: (Boolean) -> Unit) {
        viewModelScope.launch { fetchUserSegments(context, onFinish) }
    }

    /** Sends the flags as segments; onFinish gets the send result. */
    fun setUserSegments(context: Context, onFinish: (Boolean) -> Unit) {
        viewModelScope.launch { pushUserSegments(context, onFinish) }
    }
}
