/*
 * Turns a failed login API result into an error event for the screen. Each mode first hides the
 * loading dialog, then wraps the Result.Error in an Event on one of the view model's error
 * LiveData. Modes 1 and 2 take identical steps, and FanshipCouponCallback uses mode 1 for the
 * common-id fetch.
 */
package jp.jallanor.features.login

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

/**
 * Error handler for login-related API calls.
 *
 * Modes:
 * 0 -> posts the error to accountInfoError
 * 1, 2 -> post the error to commonIdError
 * other -> posts the error to collectionListError
 */
class LoginErrorHandler(
        val viewModel: LoginViewModel,
        val mode: Int
) : (Result.Error) -> Unit {

    override fun invoke(p1: Result.Error) =
            when (mode) {
                0 -> {
                    val error = p1

                    viewModel.hideLoadingDialog()
                    viewModel.accountInfoError.value = Event(error)
                    Unit
                }
                1 -> {
                    val error = p1

                    viewModel.hideLoadingDialog()
                    viewModel.commonIdError.value = Event(error)
                    Unit
                }
                2 -> {
                    val error = p1

                    viewModel.hideLoadingDialog()
                    viewModel.commonIdError.value = Event(error)
                    Unit
                }
                else -> {
                    val error = p1

                    viewModel.hideLoadingDialog()
                    viewModel.collectionListError.value = Event(error)
                    Unit
                }
            }
}
