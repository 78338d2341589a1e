/*
 * Observer callback for the login screen chosen by mode: modes 0 and 1 both end the login on an
 * event, and any other mode shows the error with a retry.
 */
package jp.jallanor.features.login

import jp.jallanor.apis.Result

class LoginResultHandler(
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
                @Suppress("UNUSED_VARIABLE")
                val event = it as Unit
                activity.finishLogin()
                return Unit
            }
            else -> {
                // The cast throws if the value is not a Result.Error.
                val e = it as Result.Error
                activity.showError(e, LoginRetryAction(activity, 0))
                return Unit
            }
        }
    }
}
