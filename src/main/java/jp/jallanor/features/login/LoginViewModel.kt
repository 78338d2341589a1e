/*
 * Holds the login inputs and drives the login requests, each run through
 * runPipelineWithBlockLoading with a handler object that receives this view model. Callers set
 * fields such as loginId, accountId, memberCode and memberUid first, because each fetch reads them
 * only when its block runs. Errors go to LoginErrorHandler and results go to the onSuccess
 * handler. Three completion methods do the same IO work for customerId and customerType. They
 * differ only in which success LiveData gets the Event on the main thread.
 */
package jp.jallanor.features.login

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import gb.CallbackDispatcher

import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import notice.NoticeCursorQuery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {
    @JvmField
    var accountId: String = ""
    @JvmField
    var loginId = ""
    @JvmField
    var sessionTimeout: Int = 3600
    var memberCode: String = ""
    var customerId = ""
    var customerType: AdjustConstants.CustomerType = AdjustConstants.CustomerType.GENERAL
    @JvmField
    var memberUid: String = ""

    val accountInfoSuccess = MutableLiveData<Event<Unit>>()
    val accountInfoError = MutableLiveData<Event<Result.Error>>()
    val commonIdSuccess = MutableLiveData<Event<Unit>>()
    val commonIdError = MutableLiveData<Event<Result.Error>>()
    val collectionListSuccess = MutableLiveData<Event<Unit>>()
    val collectionListError = MutableLiveData<Event<Result.Error>>()

    /**
     * If an id is already stored, the callback gets null and no request is made. Because of the
     * isNullOrEmpty check, an empty stored string counts as absent and triggers a fetch.
     */
    fun getMemberId(context: Context, callback: (String?) -> Unit) {
        val sharedPrefs = EncryptedSharedPreferences(context)
        val existingMemberId = sharedPrefs.memberId
        if (!existingMemberId.isNullOrEmpty()) {
            callback(null)
            return
        }
        runPipelineWithBlockLoading(
            false,
            block = { fetchMemberId() },
            onError = LoginErrorHandler(this, 2),
            onSuccess = CallbackDispatcher(callback, 11)
        )
    }

    /**
     * Reads loginId when the pipeline runs, so loginId must be set before getMemberId.
     */
    private suspend fun fetchMemberId() = ApiRepository.getMemberId(loginId)

    private suspend fun fetchAccountInfo() = ApiRepository.getAccountInfo(accountId, true)

    private suspend fun fetchCollectionList() = ApiRepository.getCollectionList(memberCode, memberUid)

    /**
     * Unlike the other fetches this is public and not wrapped in a pipeline here, so the caller
     * owns the coroutine and any failure.
     */
    suspend fun fetchCommonId(encryptedUid: String) = ApiRepository.registerCommonId(encryptedUid)

    /**
     * Shows the loading dialog and requests the account info; LoginCompletionHandler goes on with
     * the coupon registration. With rememberMe the login data is saved at once, otherwise after
     * the collection list.
     */
    fun getAccountInfo(context: Context, rememberMe: Boolean) {
        // The dialog is shown before the request starts; in this class only the completion methods
        // hide it.
        showLoadingDialog()
        runPipelineWithBlockLoading(
            false,
            block = { fetchAccountInfo() },
            onError = LoginErrorHandler(this, 0),
            onSuccess = LoginCompletionHandler(this, context, rememberMe)
        )
    }

    /** Fetches the collection list, then SaveLoginDataCallback saves the login data. */
    fun getCollectionList(context: Context, memberId: String?) {
        runPipelineWithBlockLoading(
            false,
            block = { fetchCollectionList() },
            onError = LoginErrorHandler(this, 3),
            onSuccess = SaveLoginDataCallback(context, this, memberId)
        )
    }

    // Sends the customer data on the IO dispatcher, then hides the loading dialog and reports success on the main thread.
    fun completeAccountInfoLogin(
        context: Context
    ) = viewModelScope.launch {
        // withContext suspends the launched coroutine until all three calls return, so the main
        // block runs only after them. If any of them throws, the main block is skipped: the dialog
        // stays and no Event is posted.
        withContext(Dispatchers.IO) {
            NoticeCursorQuery.sendUserSegments(
                context.applicationContext, mapOf("1663" to arrayOf(customerId))
            )
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            // Setting LiveData.value must happen on the main thread, hence the switch to
            // Dispatchers.Main.
            accountInfoSuccess.value = Event(Unit)
        }
    }

    /**
     * Does the same work as completeAccountInfoLogin, but signals collectionListSuccess instead.
     */
    fun completeCollectionListLogin(
        context: Context
    ) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            NoticeCursorQuery.sendUserSegments(
                context.applicationContext, mapOf("1663" to arrayOf(customerId))
            )
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            collectionListSuccess.value = Event(Unit)
        }
    }

    /**
     * Does the same work again, ending with an Event on commonIdSuccess.
     */
    fun completeCommonIdLogin(
        context: Context
    ) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            NoticeCursorQuery.sendUserSegments(
                context.applicationContext, mapOf("1663" to arrayOf(customerId))
            )
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            commonIdSuccess.value = Event(Unit)
        }
    }
}
