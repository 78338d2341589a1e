package jp.jallanor.features.login

import android.content.Context

import androidx.lifecycle.w_2

import gb.CallbackDispatcher

import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {
    var accountId: String = ""
    var loginId = ""
    var sessionTimeout: Int = 3600
    var memberCode: String = ""
    var customerId = ""
    var customerType: AdjustConstants.CustomerType = AdjustConstants.CustomerType.GENERAL
    var memberUid: String = ""

    val accountInfoSuccess = w_2<Event<Unit>>()
    val accountInfoError = w_2<Event<Result.Error>>()
    val commonIdSuccess = w_2<Event<Unit>>()
    val commonIdError = w_2<Event<Result.Error>>()
    val collectionListSuccess = w_2<Event<Unit>>()
    val collectionListError = w_2<Event<Result.Error>>()

    fun getMemberId(context: Context, callback: (String?) -> Unit) {
        val sharedPrefs = EncryptedSharedPreferences(context)
        val existingMemberId = sharedPrefs.getMemberId()
        // When a member ID is already stored, no request is made and the callback gets null, so
        // callers cannot tell a null response from "already present" by the value alone.
        if (!existingMemberId.isNullOrEmpty()) {
            callback(null)
            return
        }
        runPipelineWithBlockLoading(
            false,
            request = { fetchMemberId() },
            error = LoginErrorHandler(this, 2),
            success = CallbackDispatcher(callback, 11)
        )
    }

    /**
     * Sends loginId as it stands when the pipeline runs; it must be set beforehand or the empty
     * default is sent.
     */
    private suspend fun fetchMemberId() = ApiRepository.getMemberId(loginId)

    private suspend fun fetchAccountInfo() = ApiRepository.getAccountInfo(accountId, true)

    private suspend fun fetchCollectionList() = ApiRepository.getCollectionList(memberCode, memberUid)

    private suspend fun fetchCommonId(encryptedUid: String) = ApiRepository.registerCommonId(encryptedUid)

    // Sends the customer data on the IO dispatcher, then hides the loading dialog and reports success on the main thread.
    private suspend fun completeAccountInfoLogin(
        context: Context
    ) {
        withContext(Dispatchers.IO) {
            p1.a_2.A(
                context.applicationContext, mapOf("1663" to arrayOf(customerId))
            )
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        // Runs only after the IO block returns, so observers of the success event can rely on
        // loadData and sendCustomerType having finished.
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            accountInfoSuccess.k(Event(Unit))
        }
    }

    /**
     * Same steps as the account-info completion; only the success event differs.
     */
    private suspend fun completeCollectionListLogin(
        context: Context
    ) {
        withContext(Dispatchers.IO) {
            // customerId is read here, so it must be assigned before completion starts.
            p1.a_2.A(
                context.applicationContext, mapOf("1663" to arrayOf(customerId))
            )
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            collectionListSuccess.k(Event(Unit))
        }
    }

    private suspend fun completeCommonIdLogin(
        context: Context
    ) {
        withContext(Dispatchers.IO) {
            p1.a_2.A(
                context.applicationContext, mapOf("1663" to arrayOf(customerId))
            )
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            commonIdSuccess.k(Event(Unit))
        }
    }
}
