package jp.jallanor.repositories

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.base.JallanorApplication
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.GetCollectionListRequestModel
import jp.jallanor.models.GetStageInfoResponseModel
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.MyBestResponseModel
import jp.jallanor.models.login.RefreshTokenRequestModel
import jp.jallanor.models.login.RefreshTokenResponseModel
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ApiRepository {

    /** SIMPLE_LOGIN: logged in with a simple (profile-less) account; the account screen shows it so. */
    enum class LoginStatus { LOGIN, NO_LOGIN, SIMPLE_LOGIN, ERROR }

    /** Outcome of a login-state check, for the screen that started it. */
    val loginStatusLiveData = MutableLiveData<Event<LoginStatus>>()

    /** Outcome of marking a push message read; a screen that opens a message stops observing it first. */
    val readMessageResult = MutableLiveData<Event<Boolean>>()

    // Session values of the login in progress; stored only once the uid is confirmed.
    var accessToken = ""
    var refreshToken = ""
    var expiresIn = 3600
    var uid = ""
    /** Customer code sent to the push SDK as attribute 1663. */
    var customerTypeKey = ""
    var customerType = AdjustConstants.CustomerType.GENERAL

    /**
     * Must be assigned before any call below, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: JallanorApplication

    //My Best投稿
    suspend fun postMyBest(collection: List<MyBestRequestModel.Collection>): Result<MyBestResponseModel> {
        // A missing uid or deviceId is sent as an empty string, not omitted.
        val uid = SharedPreferences(application).uid
        val deviceId = EncryptedSharedPreferences(application).deviceId
        return RetrofitManager.postMyBest(
            MyBestRequestModel(
                id = uid ?: "",
                devicesId = deviceId ?: "",
                collection = collection
            )
        )
    }

    /** A stored access or refresh token means the user has logged in. */
    fun isLoggedIn(): Boolean {
        val preferences = EncryptedSharedPreferences(application)
        return !preferences.refreshToken.isNullOrEmpty() || !preferences.accessToken.isNullOrEmpty()
    }

    /** Wipes the stored login data of both preference stores and the session values. */
    fun logout(context: Context) {
        EncryptedSharedPreferences(context).clearLoginData()
        SharedPreferences(context).clearLoginData()
        accessToken = ""
        refreshToken = ""
        uid = ""
        DataRepository.resetData()
    }

    /** No stored tokens: the app goes on as a guest with the data kept on the device. */
    fun setupGuest(context: Context) {
        accessToken = ""
        refreshToken = ""
        expiresIn = 3600
        uid = ""
        customerType = AdjustConstants.CustomerType.GENERAL
        DataRepository.customerTypeCode = null
        DataRepository.loadData(context)
    }

    /** Opens the login page. */
    fun startLoginActivity(activity: Activity) {
        activity.startActivity(Intent(activity, LoginWebViewActivity::class.java))
    }

    /** Records that the login screen finished with a login, as LoginWebViewActivity.finishLogin does. */
    @JvmStatic
    fun onLoginSucceeded(activity: Activity) {
        DataRepository.loginCompleted = true
    }

    /** The stored tokens are recent enough: the login counts as confirmed without asking the server. */
    fun skipLoginStatusCheck() {
        loginStatusLiveData.postValue(Event(LoginStatus.LOGIN))
    }

    /** Checks the stored login with the server and posts the outcome to loginStatusLiveData. */
    fun checkLoginStatus(activity: Activity) {
        CoroutineScope(Dispatchers.IO).launch { checkLoginStatusFlow(activity) }
    }

    suspend fun checkLoginStatus() = checkLoginStatusRequest()

    /** With sendToken false the stored access token is sent. */
    suspend fun getAccountInfo(accessToken: String = "", sendToken: Boolean = false) =
        getAccountInfoRequest(accessToken, sendToken)

    suspend fun registerCommonId(uid: String) = postCommonIdRequest(uid)

    /** A null or empty refresh token sends the stored one. */
    suspend fun getMemberId(refreshToken: String?) = fetchMemberId(refreshToken)

    suspend fun getConfig() = fetchConfig()

    /** The member's stage rank: the stored refresh token is exchanged for a member-portal token first. */
    suspend fun getStageInfo(): Result<GetStageInfoResponseModel> =
        when (val exchange = postKagekiTokenExchangeRequest(null)) {
            is Result.Success -> postGetStageInfoRequest(exchange.data?.accessToken ?: "")
            is Result.Error -> exchange
            else -> Result.Error()
        }

    suspend fun getGroups() = RetrofitManager.getGroups()

    suspend fun getStarById(starId: String) = RetrofitManager.getStarById(starId)

    /** Null filters are left out of the request. */
    suspend fun getRevues(
        revueYear: List<String>,
        starProfileId: String?,
        revueKind: String?,
        groupCategory: List<String>,
        searchWord: String?
    ) = getRevuesRequest(revueYear, starProfileId, revueKind, null, null, groupCategory, searchWord)

    suspend fun getPocketConfig() = RetrofitManager.getPocketConfig()

    /** Null arguments send the stored uid and device id (a missing one as an empty string). */
    suspend fun getCollectionList(uid: String? = null, deviceId: String? = null) =
        RetrofitManager.postGetCollectionList(
            GetCollectionListRequestModel(
                id = uid ?: SharedPreferences(application).uid.orEmpty(),
                devicesId = deviceId ?: EncryptedSharedPreferences(application).deviceId.orEmpty()
            )
        )

    suspend fun postCollection(collections: List<CollectionRequestModel.Collection>) = postCollectionRequest(collections)

    suspend fun postDeleteCollection(collections: List<CollectionRequestModel.Collection>) =
        postDeleteCollectionRequest(collections)

    suspend fun getStars(groupCategory: List<String>, searchWord: String) = getStarsRequest(groupCategory, searchWord)

    //トークンリフレッシュ
    suspend fun refreshToken(): Result<RefreshTokenResponseModel> {
        val refreshToken = EncryptedSharedPreferences(application).refreshToken
        // A missing stored refresh token is sent as an empty string.
        return RetrofitManager.refreshToken(RefreshTokenRequestModel(refreshToken = refreshToken ?: "", userKey = "YOUR_FID"))
    }

}
