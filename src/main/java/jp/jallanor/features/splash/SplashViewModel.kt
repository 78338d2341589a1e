/*
 * Decides where the app goes after launch and reports each destination or failure as a one-shot
 * LiveData event for the screen to observe. One chain runs through terms and privacy version
 * checks, then the login judgement, then either guest setup or a login-status check. After a login
 * check, the chain continues to account info, coupon user registration, member ID or common ID
 * handling, and finally the questionnaire, notification guidance, collection and home decisions.
 * The session tokens, hashed UID and customer code are held in mutable fields that earlier steps
 * fill and later steps read. Each step's outcome is either an event or the next call in the chain.
 */
package jp.jallanor.features.splash

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callback.ResponseCallback
import model.RegisterUserResponse
import com.google.gson.stream.MalformedJsonException
import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import jp.jallanor.apis.Result
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.models.login.CheckLoginStatusResponseModel
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.models.pocket.PocketConfig
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils
import jp.jallanor.utils.VersionUtil
import jp.jallanor.utils.canSendCheckLoginStateApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notice.NoticeCursorQuery
import app.popinfo.PopinfoClient

/**
 * Each navigation target and error has its own event holder, so the observing screen decides how
 * to react; wrapping values in Event lets a value be consumed once rather than replayed.
 */
class SplashViewModel : BaseViewModel() {

    var isRefreshed = false

    val accountInfoEvent = MutableLiveData<Event<Unit>>()

    val collectionListEvent = MutableLiveData<Event<Unit>>()

    val configEvent = MutableLiveData<Event<Unit>>()

    /**
     * 利用規約更新画面へ
     */
    val termsUpdateEvent = MutableLiveData<Event<Pair<String, String>>>()

    val questionnaireEvent = MutableLiveData<Event<Unit>>()

    /**
     * 必須アンケート画面へ
     */
    val questionnaireRequiredEvent = MutableLiveData<Event<Unit>>()

    /**
     * プッシュ通知案内へ
     */
    val notificationGuidanceEvent = MutableLiveData<Event<Unit>>()

    /**
     * ホーム画面へ
     */
    val homeEvent = MutableLiveData<Event<Unit>>()

    val welcomeDisplayedEvent = MutableLiveData<Event<Unit>>()

    val welcomeEvent = MutableLiveData<Event<Unit>>()

    val loginEvent = MutableLiveData<Event<Unit>>()

    val loginWithBooleanEvent = MutableLiveData<Event<Boolean>>()

    val reLoginEvent = MutableLiveData<Event<Unit>>()

    val termsEvent = MutableLiveData<Event<Unit>>()

    /**
     * エラー
     */
    val accountInfoErrorEvent = MutableLiveData<Event<Result.Error>>()
    val commonIdErrorEvent = MutableLiveData<Event<Result.Error>>()
    val loginStatusErrorEvent = MutableLiveData<Event<Result.Error>>()
    val loginUnknownErrorEvent = MutableLiveData<Event<Unit>>()
    val configErrorEvent = MutableLiveData<Event<Result.Error>>()
    val authorizeFailedEvent = MutableLiveData<Event<Unit>>()
    val commonErrorEvent = MutableLiveData<Event<Result.Error>>()

    /**
     * Set to true only after a successful login-status check, and passed to getAccountInfo so the
     * account request knows whether the access token belongs to a logged-in session.
     */
    var isLoggedIn: Boolean = false

    /**
     * The token fields are filled from the login-status response before getAccountInfo runs,
     * because that method reads accessToken. Until then they keep their defaults.
     */
    @JvmField
    var accessToken: String = ""
    @JvmField
    var refreshToken: String = ""
    @JvmField
    var expiresIn: Int = 0
    /**
     * Holds the SHA-256 form of the account UID, set in getAccountInfo. AccountInfoCouponCallback
     * compares it with the stored uid to choose its next step.
     */
    @JvmField
    var encryptedUid: String = ""
    /**
     * Chosen by AccountInfoCouponCallback from the customer type code and sent as the segment
     * value by both post-process methods. It stays empty if those run first.
     */
    var customerCode: String = ""
    var customerType = AdjustConstants.CustomerType.GENERAL

    /**
     * Resets only the four token and UID fields; isLoggedIn, customerCode and customerType keep
     * their current values.
     */
    fun clearSession() {
        accessToken = ""
        refreshToken = ""
        expiresIn = 0
        encryptedUid = ""
    }

    /**
     * Runs in viewModelScope using the accessToken and isLoggedIn already stored on this model, so
     * callers must set those first. A success continues asynchronously through coupon registration
     * instead of emitting an event here.
     */
    fun getAccountInfo(context: Context) {
        viewModelScope.launch {
            val result = ApiRepository.getAccountInfo(accessToken, isLoggedIn)

            when (result) {
                is Result.Success -> {
                    // The customer type is stored before the authorization check, so even a
                    // FAILED_AUTHORIZE response updates DataRepository. A null body leaves the
                    // type null and yields an empty UID that is still hashed and registered.
                    val data = result.data as GetAccountInfoResponseModel?

                    // カスタマータイプの更新
                    DataRepository.customerTypeCode = data?.customerType

                    // 認証に失敗した場合はエラーにする
                    if (data?.errorCode == "FAILED_AUTHORIZE") {
                        // Logout happens before the event is emitted, so whatever observes
                        // authorizeFailedEvent already sees the logged-out state.
                        ApiRepository.logout(context)
                        authorizeFailedEvent.value = Event(Unit)
                        return@launch
                    }

                    val uid = data?.UID ?: ""
                    // The hash goes into encryptedUid for the coupon callback's uid comparison.
                    // The preferences field on the next line receives data?.UID, the value before
                    // hashing.
                    val encrypted = Utils.sha256Encryped(uid)
                    encryptedUid = encrypted
                    EncryptedSharedPreferences(context).hashedUid = data?.UID ?: ""

                    // クーポン登録
                    FanshipCouponClient.registerUser(
                        context,
                        data?.UID ?: "",
                        AccountInfoCouponCallback(
                            this@SplashViewModel,
                            context
                        )
                    )
                }
                is Result.Error -> {
                    accountInfoErrorEvent.value = Event(result)
                }
                else -> {}
            }
        }
    }

    /**
     * Guests never fetch the collection list: they go straight to the welcome check. Logged-in
     * users fetch it through runPipeline with no loading indicator, and the error handler is given
     * 1.
     */
    fun getCollectionList(context: Context) {
        if (!ApiRepository.isLoggedIn()) {
            checkWelcome(context)
            return
        }

        runPipeline(
            withLoading = false,
            block = { ApiRepository.getCollectionList(null, null) },
            onError = SplashErrorHandler(this, 1),
            onSuccess = SplashConfigHandler(this, context)
        )
    }

    /**
     * Same pipeline shape as getCollectionList, but there is no login precondition and the error
     * handler is given 0.
     */
    fun getConfig(context: Context) {
        runPipeline(
            withLoading = false,
            block = { ApiRepository.getConfig() },
            onError = SplashErrorHandler(this, 0),
            onSuccess = SplashConfigHandler(context, this)
        )
    }

    /**
     * On the very first run the flag is set and only questionnaireEvent fires, so no login-status
     * check or guest setup happens on that launch.
     */
    fun judgeShouldGotoLogin(context: Context) {
        // 初回インストール所からログインを表示させるか判定
        if (!SharedPreferences(context).loginDisplayedFlag) {
            SharedPreferences(context).loginDisplayedFlag = true
            questionnaireEvent.value = Event(Unit)
        } else {
            // ログインしているか判定し、次への遷移先を判定する
            val refreshToken = EncryptedSharedPreferences(context).refreshToken
            // The user counts as a guest only when both the stored refresh token and the stored
            // access token are null or empty. If either one has a value, the login-status branch
            // runs.
            if (refreshToken.isNullOrEmpty() && EncryptedSharedPreferences(context).accessToken.isNullOrEmpty()) {
                // 未ログイン状態
                viewModelScope.launch {
                    ApiRepository.setupGuest(context)
                    // Guest setup finishes before checkQuestionnaire runs on the main thread, so
                    // the questionnaire and collection checks see the guest state.
                    withContext(Dispatchers.Main) {
                        checkQuestionnaire(context)
                    }
                }
            } else {
                // ログイン状態のチェック
                viewModelScope.launch {
                    // When the check may not be sent, the method returns after
                    // skipLoginStatusCheck without emitting any event from this model.
                    if (!canSendCheckLoginStateApi(context)) {
                        ApiRepository.skipLoginStatusCheck()
                        return@launch
                    }
                    val result = ApiRepository.checkLoginStatus()

                    when (result) {
                        is Result.Success -> {
                            // The response counts as valid only if all four token fields are
                            // present. Any missing field is reported as a MalformedJsonException
                            // error rather than a partial session.
                            val data = result.data as CheckLoginStatusResponseModel?
                            if (data?.accessToken == null || data.refreshToken == null || data.tokenType == null || data.expiresIn == null) {
                                loginStatusErrorEvent.value = Event(
                                    Result.Error(
                                        MalformedJsonException("")
                                    )
                                )
                                return@launch
                            }
                            // アカウント情報取得へ
                            accessToken = data.accessToken
                            isLoggedIn = true
                            this@SplashViewModel.refreshToken = data.refreshToken
                            expiresIn = data.expiresIn
                            getAccountInfo(context)
                        }
                        is Result.Error -> {
                            loginStatusErrorEvent.value = Event(result)
                        }
                        is Result.LoginError -> {
                            // Example outcomes: 400 with a non-empty errorCode logs out and emits
                            // false; 400 with an empty errorCode becomes an ApiException(-1)
                            // error; 401 emits true with no logout; any other code emits
                            // loginUnknownErrorEvent.
                            when (result.code) {
                                400 -> {
                                    if (result.errorCode.isNotEmpty()) {
                                        ApiRepository.logout(context)
                                        loginWithBooleanEvent.value = Event(false)
                                    } else {
                                        loginStatusErrorEvent.value = Event(
                                            Result.Error(
                                                null,
                                                ApiException(
                                                    -1
                                                )
                                            )
                                        )
                                    }
                                }
                                401 -> {
                                    loginWithBooleanEvent.value = Event(true)
                                }
                                else -> {
                                    loginUnknownErrorEvent.value = Event(Unit)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing questionnaire answer always takes priority. Only answered users reach the
     * guidance, collection and home decisions.
     */
    fun checkQuestionnaire(context: Context) {
        // 必須アンケート回答状態の判定
        if (!SharedPreferences(context).questionnaireAnsweredFlag) {
            questionnaireRequiredEvent.value = Event(Unit)
        } else {
            SharedPreferences(context).questionnaireAnsweredFlag = true
            // Logged-in users may first see notification guidance, while guests skip it. For both,
            // an empty collection cache triggers getCollectionList; for a guest that call then
            // goes to checkWelcome, because the login check inside it fails again.
            if (ApiRepository.isLoggedIn()) {
                // 通知案内が表示済みか判定
                if (!SharedPreferences(context).notificationGuidanceDisplayedFlag) {
                    notificationGuidanceEvent.value = Event(Unit)
                } else {
                    // スターコレクション取得済みか判定
                    if (DataRepository.getCollections().isEmpty()) {
                        getCollectionList(context)
                    } else {
                        homeEvent.value = Event(Unit)
                    }
                }
            } else {
                // スターコレクション取得済みか判定
                if (DataRepository.getCollections().isEmpty()) {
                    getCollectionList(context)
                } else {
                    homeEvent.value = Event(Unit)
                }
            }
        }
    }

    /**
     * A stored version that is missing is compared as "0". A negative versionCheck result for
     * either the terms pair or the privacy pair sends both new versions to the update screen.
     * Otherwise the flow continues to the login judgement.
     */
    fun checkTermsVersion(context: Context, configModel: ConfigResponseModel) {
        // 保持されている利用規約バージョンと取得した利用規約バージョンを比較
        val termsVer = VersionUtil.versionCheck(
            SharedPreferences(context).lastTermVersion ?: "0",
            configModel.useVersion
        )
        if (termsVer < 0 || VersionUtil.versionCheck(
                SharedPreferences(context).lastPrivacyVersion ?: "0",
                configModel.privacyVersion
            ) < 0
        ) {
            termsUpdateEvent.value = Event(Pair(configModel.useVersion, configModel.privacyVersion))
        } else {
            judgeShouldGotoLogin(context)
        }
    }

    /**
     * The first call sets the flag and emits welcomeDisplayedEvent; every later call emits
     * welcomeEvent instead.
     */
    fun checkWelcome(context: Context) {
        if (!SharedPreferences(context).welcomeDisplayedFlag) {
            SharedPreferences(context).welcomeDisplayedFlag = true
            welcomeDisplayedEvent.value = Event(Unit)
        } else {
            welcomeEvent.value = Event(Unit)
        }
    }

    /**
     *  Pocketコンフィグ取得処理
     */
    suspend fun getPocketConfig(): Result<PocketConfig> {
        return ApiRepository.getPocketConfig()
    }

    class CommonIdObserver : PopinfoClient<Boolean>() {
        override fun onResult(result: Boolean?) {
        }
    }

    /**
     * Segment sending, data loading and the customer-type report run on the IO dispatcher.
     * checkQuestionnaire starts on the main thread only after all three finish, and it reads
     * customerCode and customerType as the coupon callback left them.
     */
    fun commonIdPostProcess(context: Context) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // カスタマータイプ送信
            val map = mapOf(
                Pair(
                    "1663",
                    arrayOf(customerCode)
                )
            )
            NoticeCursorQuery.sendUserSegments(
                context.applicationContext,
                map
            )

            DataRepository.loadData(context)

            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            checkQuestionnaire(context)
        }
    }

    /**
     * Performs the same IO steps and the same final checkQuestionnaire call as
     * commonIdPostProcess, for the account-info path.
     */
    fun accountInfoPostProcess(context: Context) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // カスタマータイプ送信
            val map = mapOf(
                Pair(
                    "1663",
                    arrayOf(customerCode)
                )
            )
            NoticeCursorQuery.sendUserSegments(
                context.applicationContext,
                map
            )

            DataRepository.loadData(context)

            AdjustConstants.sendCustomerType(context, customerType)
        }
        withContext(Dispatchers.Main) {
            checkQuestionnaire(context)
        }
    }

    /**
     * 共通IDを取得し、memberId の確認後にセッションを保存する。
     */
    suspend fun getCommonId(tUid: String, model: SplashViewModel, context: Context) {
        // 共通IDの取得
        val result = ApiRepository.registerCommonId(tUid)

        // Errors and state go through the model argument rather than this. On success,
        // SaveCommonIdAction runs only after ensureMemberId has a member ID, either one already
        // stored or one just fetched.
        when (result) {
            is Result.Success -> {
                ensureMemberId(
                    model,
                    context,
                    SaveCommonIdAction(
                        result,
                        model,
                        context,
                        tUid
                    )
                )
            }
            is Result.Error -> {
                model.commonIdErrorEvent.value = Event(result)
            }
            else -> {}
        }
    }

    /**
     * Maps the stored customer type code to a customer code and a CustomerType before choosing the
     * next step. For example, 20 gives "38015" with FRIEND, 30 gives "39987" with KAGEKI_ID_PLUS,
     * and null or any other value gives "38014" with GENERAL.
     */
    class AccountInfoCouponCallback(
        private val model: SplashViewModel,
        private val context: Context
    ) :
        ResponseCallback<RegisterUserResponse> {
        override fun onComplete(response: RegisterUserResponse?) {
            // A null response throws here instead of reaching onError.
            val registerResult = response as RegisterUserResponse

            // 顧客コードの取得
            val tmpCode: String = when (DataRepository.customerTypeCode) {
                20 -> {
                    "38015"
                }
                30 -> {
                    "39987"
                }
                else -> {
                    "38014"
                }
            }
            model.customerCode = tmpCode

            // Adjustに送るカスタマータイプを設定する
            model.customerType = when (DataRepository.customerTypeCode) {
                20 -> {
                    AdjustConstants.CustomerType.FRIEND
                }
                30 -> {
                    AdjustConstants.CustomerType.KAGEKI_ID_PLUS
                }
                else -> {
                    AdjustConstants.CustomerType.GENERAL
                }
            }

            // When the stored uid is non-empty and equals the hash just computed, the tokens are
            // saved once a member ID is available. Otherwise a common ID is requested for the
            // hashed UID in the model's coroutine scope.
            if (!TextUtils.isEmpty(SharedPreferences(context).uid) &&
                TextUtils.equals(model.encryptedUid, SharedPreferences(context).uid)
            ) {
                ensureMemberId(model, context, SaveTokensAction(model, context))
            } else {
                val tUid = model.encryptedUid
                model.viewModelScope.launch {
                    model.getCommonId(tUid, model, context)
                }
            }
        }

        /**
         * A coupon registration failure is reported through the same event as an account-info
         * failure, wrapping the SDK exception, which may be null.
         */
        override fun onError(e: FanshipCouponErrorException?) {
            model.accountInfoErrorEvent.value = Event(
                Result.Error(
                    e
                )
            )
        }
    }

    companion object {
        /**
         * memberId が未保存であれば memberId を取得し、nextAction を実行する。
         */
        internal fun ensureMemberId(
            model: SplashViewModel,
            context: Context,
            nextAction: (Any?) -> Unit
        ) {
            // With a member ID already stored, nextAction runs synchronously with null and no
            // request is made. Every action passed in must therefore accept a null argument.
            val memberId = EncryptedSharedPreferences(context).memberId
            if (memberId.isNullOrEmpty().not()) {
                nextAction.invoke(null)
                return
            }

            // Otherwise the member ID is fetched without a loading indicator. nextAction is handed
            // to SplashResultHandler with 12, and failures go to SplashErrorHandler with 3.
            model.runPipelineWithBlockLoading(
                withLoading = false,
                block = { ApiRepository.getMemberId(null) },
                onError = SplashErrorHandler(model, 3),
                onSuccess = SplashResultHandler(nextAction, 12)
            )
        }
    }
}
