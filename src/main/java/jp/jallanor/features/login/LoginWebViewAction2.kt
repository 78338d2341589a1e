/*
 * Retry action for the login screen, chosen by mode: 0 resets the web view, 1 restarts the
 * activity and returns the helper's result, and any other mode reloads the page.
 */
package jp.jallanor.features.login

import helpers.ActivityHelper

class LoginWebViewAction(
    private val activity: LoginWebViewActivity,
    private val mode: Int
) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0 -> {
                activity.resetWebView()
                return Unit
            }
            1 -> {
                return ActivityHelper.restartActivity(activity)
            }
            else -> {
                activity.webView.reload()
                return Unit
            }
        }
    }
}
