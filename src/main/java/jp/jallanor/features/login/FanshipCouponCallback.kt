/*
 * Handles the coupon client's reply to user registration and decides how the login goes on. On
 * completion it turns DataRepository.customerTypeCode into a member code and a customer type on
 * the view model. It then compares the view model's hashed uid with the uid saved in
 * SharedPreferences. A match goes straight to getMemberId with a mode-0 LoginCompletionHandler.
 * Any other case runs fetchCommonId under blocking loading and hands the outcome to a mode-0
 * LoginResultHandler or a mode-1 LoginErrorHandler. On error it hides the loading dialog and posts
 * the exception to accountInfoError.
 */
package jp.jallanor.features.login

import android.content.Context
import android.text.TextUtils
import callback.ResponseCallback
import model.RegisterUserResponse

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import jp.jallanor.apis.Result
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences

class FanshipCouponCallback(
        val viewModel: LoginViewModel,
        val context: Context,
        val rememberMe: Boolean
) : ResponseCallback<RegisterUserResponse> {
    override fun onComplete(result: RegisterUserResponse?) {

        // LoginCompletionHandler's account-info branch sets this value before it calls
        // registerUser. For example, code 30 gives "39987" and KAGEKI_ID_PLUS, while null or an
        // unlisted code such as 10 falls to the last branches.
        val customerType = DataRepository.customerTypeCode
        val memberCode =
                if (customerType != null && customerType == 20) {
                    "38015"
                } else if (customerType != null && customerType == 30) {
                    "39987"
                } else {
                    "38014" // any other customer type, or none
                }

        // For Adjust
        viewModel.customerId = memberCode
        viewModel.customerType =
                if (customerType != null && customerType == 20) {
                    AdjustConstants.CustomerType.FRIEND
                } else if (customerType != null && customerType == 30) {
                    AdjustConstants.CustomerType.KAGEKI_ID_PLUS
                } else {
                    AdjustConstants.CustomerType.GENERAL // any other customer type, or none
                }
        // memberCode holds the UID hash set in LoginCompletionHandler. A match with the saved uid
        // skips registration. An empty saved uid always leads to fetchCommonId.
        if (!TextUtils.isEmpty(SharedPreferences(context).uid) &&
                        TextUtils.equals(viewModel.memberCode, SharedPreferences(context).uid)
        ) {
            viewModel.getMemberId(context, LoginCompletionHandler(rememberMe, context, viewModel))
        } else {
            // Read into a local before the pipeline starts, so fetchCommonId and
            // LoginResultHandler get the same value.
            val uid = viewModel.memberCode
            viewModel.runPipelineWithBlockLoading(
                    false,
                    block = { viewModel.fetchCommonId(uid) },
                    onError = LoginErrorHandler(viewModel, 1),
                    onSuccess = LoginResultHandler(viewModel, context, rememberMe, uid)
            )
        }
    }

    override fun onError(e: FanshipCouponErrorException) {
        viewModel.hideLoadingDialog()
        viewModel.accountInfoError.value = Event(Result.Error(e))
    }
}
