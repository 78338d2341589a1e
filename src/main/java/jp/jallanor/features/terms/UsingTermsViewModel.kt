/*
 * Drives the steps that follow the terms screen, where each judge or fetch method either posts one
 * LiveData event for the view or calls the next step. When tokens are stored, the chain runs
 * checkLoginStatus, getAccountInfo and getFanshipCoupon, then requireMemberId either directly or
 * through getCommonId, and later loginPostProcess, which reloads data and returns to
 * judgeQuestionnaire. When no tokens are stored, a guest setup jumps straight to
 * judgeQuestionnaire. The tokens, encryptedUid, customerCode and customerType are written by
 * earlier steps and read by later ones, so the call order matters. Most failure branches hide the
 * loading dialog shown at the start and post an error event.
 */
package jp.jallanor.features.terms

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import jp.jallanor.apis.Result
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.collection_transition.CollectionTransitionHandler
import jp.jallanor.models.login.CheckLoginStatusResponseModel
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import callback.ResponseCallback
import model.RegisterUserResponse
import notice.NoticeCursorQuery

class UsingTermsViewModel : BaseViewModel() {

    /**
     * One channel per outcome for the view: the error channels carry the Result.Error that caused
     * them, reauthEvent carries a Boolean, and the rest carry Unit.
     */
    val loginGuidanceEvent = MutableLiveData<Event<Unit>>()
    val questionnaireEvent = MutableLiveData<Event<Unit>>()
    val notificationGuidanceEvent = MutableLiveData<Event<Unit>>()
    val collectionReadyEvent = MutableLiveData<Event<Unit>>()
    val welcomeGuidanceEvent = MutableLiveData<Event<Unit>>()
    val welcomeDoneEvent = MutableLiveData<Event<Unit>>()
    /**
     * Holds true after a 401 status, and false after a 400 with an error code once logout has run.
     */
    val reauthEvent = MutableLiveData<Event<Boolean>>()
    val accountInfoErrorEvent = MutableLiveData<Event<Result.Error>>()
    val commonIdErrorEvent = MutableLiveData<Event<Result.Error>>()
    val loginErrorEvent = MutableLiveData<Event<Result.Error>>()
    val unknownLoginErrorEvent = MutableLiveData<Event<Unit>>()
    val generalErrorEvent = MutableLiveData<Event<Result.Error>>()

    @JvmField
    var accessToken = ""
    @JvmField
    var refreshToken = ""
    /**
     * The initial value equals the fallback used when the status response has no expiresIn.
     */
    @JvmField
    var expiresIn = 3600
    @JvmField
    var encryptedUid = ""
    /**
     * Both are set in getFanshipCoupon from DataRepository.customerTypeCode and read later in
     * loginPostProcess.
     */
    var customerCode = ""
    var customerType = AdjustConstants.CustomerType.GENERAL

    /**
     * Entry point: the first call only shows login guidance and records that it did, so every
     * later call goes on to the token checks.
     */
    fun judgeShouldGotoLogin(context: Context) {
        if (!SharedPreferences(context).loginDisplayedFlag) {
            SharedPreferences(context).loginDisplayedFlag = true
            loginGuidanceEvent.value = Event(Unit)
        } else {
            // Guest setup is chosen only when both stored tokens are empty; a single stored token
            // is enough to go to checkLoginStatus.
            if (TextUtils.isEmpty(EncryptedSharedPreferences(context).refreshToken) && TextUtils.isEmpty(
                    EncryptedSharedPreferences(context).accessToken)
            ) {
                // No stored tokens
                viewModelScope.launch {
                    // setupGuest completes before judgeQuestionnaire, because both run in
                    // sequence in one coroutine.
                    ApiRepository.setupGuest(context)
                    // judgeQuestionnaire sets LiveData values, which must happen on the main
                    // thread, and this block makes that explicit.
                    withContext(Dispatchers.Main) {
                        judgeQuestionnaire(context)
                    }
                }
                return
            }
            viewModelScope.launch {
                // The dialog stays up on success while getAccountInfo and the calls after it run;
                // the failure branches below hide it.
                showLoadingDialog()
                when (val result = ApiRepository.checkLoginStatus()) {
                    is Result.Success -> {
                        // A null body leaves both tokens empty and expiresIn at 3600.
                        val data = result.data as CheckLoginStatusResponseModel?
                        accessToken = data?.accessToken.orEmpty()
                        refreshToken = data?.refreshToken.orEmpty()
                        expiresIn = data?.expiresIn ?: 60 * 60
                        getAccountInfo(context)
                    }
                    is Result.Error -> {
                        hideLoadingDialog()
                        loginErrorEvent.value = Event(result)
                    }
                    is Result.LoginError -> {
                        hideLoadingDialog()
                        // Status mapping: a 400 with an error code logs out and posts
                        // reauth(false), a 400 without one posts a generic login error, a 401
                        // posts reauth(true), and any other status posts unknownLoginErrorEvent.
                        when (result.code) {
                            400 -> {
                                if (result.errorCode.isNotEmpty()) {
                                    ApiRepository.logout(context)
                                    reauthEvent.value = Event(false)
                                } else {
                                    hideLoadingDialog()
                                    loginErrorEvent.value =
                                        Event(Result.Error(null, ApiException(-1)))
                                }
                            }
                            401 -> {
                                reauthEvent.value = Event(true)
                            }
                            else -> {
                                unknownLoginErrorEvent.value = Event(Unit)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the accessToken set by checkLoginStatus, and on success the UID feeds both the hashed
     * encryptedUid and the coupon registration.
     */
    fun getAccountInfo(context: Context) {
        viewModelScope.launch {
            val result = ApiRepository.getAccountInfo(accessToken, true)
            when (result) {
                is Result.Success -> {
                    val data = result.data as GetAccountInfoResponseModel?
                    DataRepository.customerTypeCode = data?.customerType
                    // encryptedUid keeps the sha256Encryped form for the comparison in
                    // getFanshipCoupon, while the raw UID is what gets stored and registered; a
                    // null UID becomes an empty string in all three places.
                    encryptedUid = Utils.sha256Encryped(data?.UID.orEmpty())
                    EncryptedSharedPreferences(context).hashedUid = data?.UID.orEmpty()
                    getFanshipCoupon(context, data?.UID.orEmpty())
                }
                is Result.Error -> {
                    hideLoadingDialog()
                    accountInfoErrorEvent.value = Event(result)
                }
                else -> hideLoadingDialog()
            }
        }
    }

    /**
     * The result arrives in the coupon client's callback, not inside viewModelScope.
     */
    private fun getFanshipCoupon(context: Context, uid: String) {
        FanshipCouponClient.registerUser(context,
            uid,
            object : ResponseCallback<RegisterUserResponse> {
                override fun onComplete(result: RegisterUserResponse?) {
                    // Example: a customerTypeCode of 30 gives customerCode 39987 and
                    // KAGEKI_ID_PLUS, while null or any code other than 20 and 30 gives the
                    // GENERAL pair.
                    customerCode = when (DataRepository.customerTypeCode) {
                        20 -> "38015"
                        30 -> "39987"
                        else -> "38014"
                    }
                    customerType = when (DataRepository.customerTypeCode) {
                        20 -> AdjustConstants.CustomerType.FRIEND
                        30 -> AdjustConstants.CustomerType.KAGEKI_ID_PLUS
                        else -> AdjustConstants.CustomerType.GENERAL
                    }

                    // A stored uid equal to the new encryptedUid skips registerCommonId and goes
                    // straight to requireMemberId; an empty stored uid never matches, even when
                    // encryptedUid is also empty.
                    if (!TextUtils.isEmpty(SharedPreferences(context).uid) && TextUtils.equals(
                            encryptedUid,
                            SharedPreferences(context).uid)) {
                        requireMemberId(this@UsingTermsViewModel, context, UsingTermsTokenSaver(this@UsingTermsViewModel, context))
                    } else {
                        getCommonId(context, encryptedUid)
                    }
                }

                override fun onError(exception: FanshipCouponErrorException) {
                    hideLoadingDialog()
                    accountInfoErrorEvent.value = Event(Result.Error(exception))
                }
            })
    }

    /**
     * On success the Result is passed to UsingTermsCommonIdSaver together with encryptedUid, and
     * any other Result type only hides the dialog.
     */
    fun getCommonId(context: Context, encryptedUid: String) {
        viewModelScope.launch {
            when (val result = ApiRepository.registerCommonId(encryptedUid)) {
                is Result.Success -> {
                    requireMemberId(this@UsingTermsViewModel, context, UsingTermsCommonIdSaver(this@UsingTermsViewModel, result, context, encryptedUid))
                }
                is Result.Error -> {
                    hideLoadingDialog()
                    commonIdErrorEvent.value = Event(result)
                }
                else -> hideLoadingDialog()
            }
        }
    }

    /** Runs once the login data is saved (UsingTermsTokenSaver, UsingTermsCommonIdSaver). */
    fun loginPostProcess(context: Context) = viewModelScope.launch {
        // The three calls run in order on IO, so loadData finishes before judgeQuestionnaire reads
        // the collections; customerCode and customerType are read here as getFanshipCoupon left
        // them.
        withContext(Dispatchers.IO) {
            NoticeCursorQuery.sendUserSegments(context.applicationContext, mapOf("1663" to arrayOf(customerCode)))
            DataRepository.loadData(context)
            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            judgeQuestionnaire(context)
        }
    }

    /**
     * Picks the next screen: the questionnaire first, then notification guidance for logged-in
     * users, then either the collection check or collectionReadyEvent.
     */
    fun judgeQuestionnaire(context: Context) {
        if (!SharedPreferences(context).questionnaireAnsweredFlag) {
            questionnaireEvent.value = Event(Unit)
        } else {
            SharedPreferences(context).questionnaireAnsweredFlag = true
            if (ApiRepository.isLoggedIn()) {
                if (!SharedPreferences(context).notificationGuidanceDisplayedFlag) {
                    notificationGuidanceEvent.value = Event(Unit)
                } else {
                    if (DataRepository.getCollections().isEmpty()) {
                        checkCollectionList(context)
                    } else {
                        collectionReadyEvent.value = Event(Unit)
                    }
                }
            } else {
                // Example: a guest with empty collections reaches checkCollectionList, which sends
                // it on to judgeWelcome because it is not logged in.
                if (DataRepository.getCollections().isEmpty()) {
                    checkCollectionList(context)
                } else {
                    collectionReadyEvent.value = Event(Unit)
                }
            }
        }
    }

    fun checkCollectionList(context: Context) {
        if (!ApiRepository.isLoggedIn()) {
            judgeWelcome(context)
            return
        }
        // Logged-in users fetch the collection list behind a loading dialog; the list goes to a
        // CollectionTransitionHandler built with this view model, 5 and the context, and errors go
        // to generalErrorEvent.
        runPipelineWithBlockLoading(withLoading = true,
            onError = { generalErrorEvent.value = Event(it) },
            handleUnauthorized = true, block = { ApiRepository.getCollectionList(null, null) },
            onSuccess = { CollectionTransitionHandler(this, 5, context)(it) })
    }

    /**
     * As with the login guidance, the flag is set before the event is posted, so welcome guidance
     * fires only on the first call.
     */
    fun judgeWelcome(context: Context) {
        if (!SharedPreferences(context).welcomeDisplayedFlag) {
            SharedPreferences(context).welcomeDisplayedFlag = true
            welcomeGuidanceEvent.value = Event(Unit)
        } else {
            welcomeDoneEvent.value = Event(Unit)
        }
    }

    companion object {
        /**
         * Takes the view model as a parameter because it lives in the companion. A stored
         * non-empty memberId calls callback(null) at once; otherwise getMemberId runs without a
         * loading dialog and with onError null, and its result goes through a
         * UsingTermsEventHandler that wraps callback.
         */
        fun requireMemberId(viewModel: UsingTermsViewModel, context: Context, callback: (Any?) -> Unit) {
            if (EncryptedSharedPreferences(context).memberId?.isNotEmpty() == true) {
                callback(null)
            } else {
                viewModel.runPipelineWithBlockLoading(withLoading = false,
                    block = { ApiRepository.getMemberId(null) }, onError = null,
                    onSuccess = UsingTermsEventHandler(callback, 6))
            }
        }
    }

}
