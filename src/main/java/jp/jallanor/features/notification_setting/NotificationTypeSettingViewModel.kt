package jp.jallanor.features.notification_setting

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notice.NoticeCursorQuery

class NotificationTypeSettingViewModel : BaseViewModel() {

    val errorEvent = MutableLiveData<Event<Result.Error>>()
    val loginRequiredEvent = MutableLiveData<Event<Unit>>()
    /** The collection list of a signed-in user is in: the setup ends as the screen's own exit does. */
    val setupFinishedEvent = MutableLiveData<Event<Unit>>()

    /**
     * Each flag picks one of two segment ids in setUserSegments. All start on, so a switch that
     * never fires is sent as enabled.
     */
    var notificationType1Enabled = true
    var notificationType2Enabled = true
    var notificationType3Enabled = true
    var notificationType4Enabled = true
    var notificationType5Enabled = true

    fun getCollectionList() {
        // When logged out, this only emits loginRequiredEvent and makes no request.
        if (ApiRepository.isLoggedIn().not()) {
            loginRequiredEvent.value = Event(Unit)
            return
        }

        // The list is kept and the setup goes on.
        runPipelineWithBlockLoading(true, {
            ApiRepository.getCollectionList(null, null)
        }, { result ->
            errorEvent.value = Event(result)
        }, { result ->
            DataRepository.collectionListResponse = result
            setupFinishedEvent.value = Event(Unit)
        })
    }

    fun getAccountInfo(onFinish: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Both branches end the loading started here. onFinish runs before the loading ends, and a
            // failed lookup reports false.
            DataRepository.onLoadingStarted()
            val result = ApiRepository.getAccountInfo()
            if (result is Result.Success) {
                DataRepository.customerTypeCode = result.data?.customerType
                onFinish(DataRepository.isValidCustomerType())
                DataRepository.onLoadingFinished()
            } else {
                onFinish(false)
                DataRepository.onLoadingFinished()
            }
        }
    }

    fun setUserSegments(context: Context, onFinish: (Boolean) -> Unit) {
        viewModelScope.launch {
            var sendResult = false
            // The send runs on IO. sendResult starts false and is read only after this block
            // returns.
            withContext(Dispatchers.IO) {
                // Each segment group gets one segment id, chosen by whether its switch is on.
                sendResult = NoticeCursorQuery.sendUserSegments(
                    context.applicationContext,
                    mapOf(
                        "1666" to arrayOf(if (notificationType1Enabled) "38032" else "38033"),
                        "1667" to arrayOf(if (notificationType2Enabled) "38034" else "38035"),
                        "1668" to arrayOf(if (notificationType3Enabled) "38036" else "38037"),
                        "1669" to arrayOf(if (notificationType4Enabled) "38038" else "38039"),
                        "1719" to arrayOf(if (notificationType5Enabled) "39990" else "39991")
                    )
                )
            }
            // This ends a loading it did not start, so it relies on one started earlier. onFinish
            // runs on Main.
            withContext(Dispatchers.Main) {
                DataRepository.onLoadingFinished()
                onFinish(sendResult)
            }
        }
    }
}
