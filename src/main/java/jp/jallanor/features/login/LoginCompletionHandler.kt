package jp.jallanor.features.login

import android.content.Context


import java.util.Calendar

import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils
import app.popinfo.PopinfoSettingsManager


/**
 * Modes:
 * 0 -> handles the member ID: saves the login data or fetches the collection list
 * 1 -> handles the account info and registers the user at the coupon client
 */
class LoginCompletionHandler : (Any?) -> Unit {

    /**
     * Both constructors take the same three types. The order (Boolean, Context, LoginViewModel)
     * selects mode 0, and the order used below selects mode 1. Swapping arguments silently changes
     * the behaviour.
     */
    constructor(rememberMe: Boolean, context: Context, viewModel: LoginViewModel) {
        mode = 0
        this.rememberMe = rememberMe
        this.context = context
        this.viewModel = viewModel
    }

    constructor(viewModel: LoginViewModel, context: Context, rememberMe: Boolean) {
        mode = 1
        this.viewModel = viewModel
        this.context = context
        this.rememberMe = rememberMe
    }
    val mode: Int

    private lateinit var viewModel: LoginViewModel

    private lateinit var context: Context

    private var rememberMe: Boolean = false

    override fun invoke(p1: Any?) {
            when (mode) {
                0 -> {
                    // With rememberMe set, the credentials are saved right away. Without it, the
                    // collection list is fetched first and SaveLoginDataCallback saves them only
                    // on success.
                    val it = p1 as String?

                    if (rememberMe) {
                        val mi =
                                Calendar.getInstance().timeInMillis.toString() // time at which
                        // the tokens are saved

                        // save credentials to EncryptedSharedPreferences
                        EncryptedSharedPreferences(context).accessToken = viewModel.accountId
                        EncryptedSharedPreferences(context).refreshToken = viewModel.loginId
                        EncryptedSharedPreferences(context).accessTokenSavedTime = mi
                        EncryptedSharedPreferences(context).refreshTokenSavedTime = mi

                        // save member ID
                        it?.let {
                            EncryptedSharedPreferences(context).memberId = it
                        }

                        // save hashed uid to SharedPreferences
                        SharedPreferences(context).uid = viewModel.memberCode

                        // save session expiry
                        SharedPreferences(context).expiresIn = viewModel.sessionTimeout
                        // Marks the login in the push settings before the account info save is launched.
                        PopinfoSettingsManager.updatePushStatus(context.applicationContext, true, true, LoginEventObserver(0))

                        viewModel.completeAccountInfoLogin(context)
                    } else {
                        // A failure goes to LoginErrorHandler mode 3, which posts to
                        // collectionListError.
                        viewModel.getCollectionList(context, it)
                    }
                    Unit
                }
                else -> {
                    val it = p1 as GetAccountInfoResponseModel

                    // FanshipCouponCallback reads this customer type to choose the member code and
                    // the Adjust type.
                    DataRepository.customerTypeCode = it.customerType

                    // Hash the uid so that a later login can tell whether the saved uid has changed
                    val hashedUid = Utils.sha256Encryped(it.UID ?: "")
                    viewModel.memberCode = hashedUid
                    EncryptedSharedPreferences(context).hashedUid = it.UID ?: ""
                    // The login continues in FanshipCouponCallback once the coupon client answers.
                    FanshipCouponClient.registerUser(
                            context,
                            it.UID ?: "",
                            FanshipCouponCallback(viewModel, context, rememberMe)
                    )
                    Unit
                }
            }
    }
}
