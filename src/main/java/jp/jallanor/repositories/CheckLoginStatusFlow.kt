/*
 * Runs the login-status check and turns its outcome into a LoginStatus event on
 * ApiRepository.loginStatusLiveData. On success it stores the returned tokens in ApiRepository,
 * then on an IO coroutine fetches account info and registers the UID with FanshipCouponClient. In
 * the registration callback it derives the customer type key and Adjust customer type. If the
 * derived uid matches the one saved in SharedPreferences, it persists tokens, loads data and posts
 * LOGIN; otherwise it hands off to commonIdRegistration. Failures post ERROR or NO_LOGIN and reset
 * DataRepository, and 400/401 login errors open LoginWebViewActivity.
 */
package jp.jallanor.repositories

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import java.util.Calendar
import app.popinfo.PopinfoSettingsManager
import callback.ResponseCallback
import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import jp.jallanor.apis.Result
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.RegisterUserResponse
import notice.NoticeCursorQuery

internal suspend fun checkLoginStatusFlow(activity: Activity) {
    when (val response = ApiRepository.checkLoginStatus()) {
        is Result.Success -> {
            // Missing fields fall back to empty tokens and an expiresIn of 3600.
            ApiRepository.refreshToken = response.data?.refreshToken ?: ""
            ApiRepository.accessToken = response.data?.accessToken ?: ""
            ApiRepository.expiresIn = response.data?.expiresIn ?: 3600
            // This scope is not tied to the caller, so checkLoginStatusFlow returns before account
            // info arrives; later outcomes reach observers only through loginStatusLiveData.
            CoroutineScope(Dispatchers.IO).launch {
                val result = ApiRepository.getAccountInfo(ApiRepository.accessToken, true)
                when (result) {
                    is Result.Success -> {
                        val customerTypeCode = result.data?.customerType
                        DataRepository.customerTypeCode = customerTypeCode
                        // ApiRepository.uid is later compared with the uid saved in
                        // SharedPreferences, so it must be derived here the same way as the saved
                        // value.
                        val uid = Utils.sha256Encryped(result.data?.UID ?: "")
                        ApiRepository.uid = uid
                        EncryptedSharedPreferences(activity).hashedUid = result.data?.UID ?: ""
                        FanshipCouponClient.registerUser(activity, result.data?.UID ?: "", object : ResponseCallback<RegisterUserResponse> {
                            override fun onComplete(response: RegisterUserResponse?) {
                                // This reads the customerTypeCode set just before registerUser;
                                // for example 30 gives "39987", 20 gives "38015", and null or any
                                // other code gives "38014".
                                ApiRepository.customerTypeKey = when (DataRepository.customerTypeCode) {
                                    30 -> "39987"
                                    20 -> "38015"
                                    else -> "38014"
                                }
                                ApiRepository.customerType = when (DataRepository.customerTypeCode) {
                                    30 -> AdjustConstants.CustomerType.KAGEKI_ID_PLUS
                                    20 -> AdjustConstants.CustomerType.FRIEND
                                    else -> AdjustConstants.CustomerType.GENERAL
                                }

                                // 保存済みのuidと一致する場合はトークンを保存してログイン完了
                                if(!TextUtils.isEmpty(SharedPreferences(activity).uid) && TextUtils.equals(ApiRepository.uid, SharedPreferences(activity).uid)) {
                                    // One millisecond timestamp is shared by both saved-time
                                    // fields, so both tokens are recorded as saved at the same
                                    // instant.
                                    val currentTime = Calendar.getInstance().timeInMillis.toString()
                                    EncryptedSharedPreferences(activity).accessToken = ApiRepository.accessToken
                                    EncryptedSharedPreferences(activity).refreshToken = ApiRepository.refreshToken
                                    EncryptedSharedPreferences(activity).accessTokenSavedTime = currentTime
                                    EncryptedSharedPreferences(activity).refreshTokenSavedTime = currentTime
                                    SharedPreferences(activity).uid = ApiRepository.uid
                                    SharedPreferences(activity).expiresIn = ApiRepository.expiresIn
                                    PopinfoSettingsManager.updatePushStatus(activity.applicationContext, true, true, BooleanObserver())
                                    // The steps in this coroutine run in sequence, so loadData and
                                    // sendCustomerType finish before the LOGIN event is posted.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        NoticeCursorQuery.sendUserSegments(
                                            activity.applicationContext,
                                            mapOf(Pair("1663", arrayOf(ApiRepository.customerTypeKey)))
                                        )
                                        DataRepository.loadData(activity)
                                        AdjustConstants.sendCustomerType(activity, ApiRepository.customerType)
                                        // resetData() and the LOGIN event run on the main thread,
                                        // after loadData() and sendCustomerType have finished.
                                        withContext(Dispatchers.Main) {
                                            DataRepository.resetData()
                                            ApiRepository.loginStatusLiveData.postValue(Event(ApiRepository.LoginStatus.LOGIN))
                                        }
                                    }
                                } else {
                                    // When no uid is saved or it differs, no tokens are persisted
                                    // here and nothing is posted, so what happens next is left to
                                    // commonIdRegistration.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        ApiRepository.commonIdRegistration(ApiRepository.uid, activity)
                                    }
                                }
                            }

                            override fun onError(error: FanshipCouponErrorException) {
                                // postValue delivers on the main thread later, so observers may
                                // see ERROR after resetData has already run.
                                ApiRepository.loginStatusLiveData.postValue(Event(ApiRepository.LoginStatus.ERROR))
                                DataRepository.resetData()
                            }
                        })
                    }
                    else -> {
                        // This covers every non-success result of getAccountInfo.
                        ApiRepository.loginStatusLiveData.postValue(Event(ApiRepository.LoginStatus.ERROR))
                        DataRepository.resetData()
                    }
                }
            }
        }
        is Result.Error -> {
            ApiRepository.loginStatusLiveData.postValue(Event(ApiRepository.LoginStatus.ERROR))
            DataRepository.resetData()
        }
        is Result.LoginError -> {
            // With code 400, a non-empty errorCode logs out and reopens login without the
            // refresh-token flag, while an empty errorCode only posts ERROR. With code 401, login
            // opens with add_refresh_token true, and no event is posted and no reset is done. Any
            // other code posts NO_LOGIN.
            when (response.code) {
                400 -> {
                    if (response.errorCode.isNotEmpty()) {
                        ApiRepository.logout(activity)
                        val intent = Intent(activity, LoginWebViewActivity::class.java)
                        intent.putExtra("add_refresh_token", false)
                        activity.startActivity(intent)
                    } else {
                        ApiRepository.loginStatusLiveData.postValue(Event(ApiRepository.LoginStatus.ERROR))
                        DataRepository.resetData()
                    }
                }
                401 -> {
                    val intent = Intent(activity, LoginWebViewActivity::class.java)
                    intent.putExtra("add_refresh_token", true)
                    activity.startActivity(intent)
                }
                else -> {
                    ApiRepository.loginStatusLiveData.postValue(Event(ApiRepository.LoginStatus.NO_LOGIN))
                    DataRepository.resetData()
                }
            }
        }
    }
}
