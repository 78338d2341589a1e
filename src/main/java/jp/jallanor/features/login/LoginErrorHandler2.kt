/*
 * Observer callback for the login screen, picking its reaction by mode: mode 0 ends the login on
 * an event, and other modes show the error with a retry action.
 */
package jp.jallanor.features.login

import jp.jallanor.apis.Result

class LoginErrorHandler(
    private val activity: LoginWebViewActivity,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNUSED_VARIABLE")
                val event = it as Unit
                activity.finishLogin()
                return Unit
            }
            1 -> {
                val e = it as Result.Error
                // In mode 1 the retry resets the web view through LoginWebViewAction mode 0.
                activity.showError(e, LoginWebViewAction(activity, 0))
                return Unit
            }
            else -> {
                val e = it as Result.Error
                activity.showError(e, LoginRetryAction(activity, 1))
                return Unit
            }
        }
    }
}
