/*
 * Handles action taps on Popinfo in-app messages and rebuilds the message screen when the activity
 * receives a new intent. One fixed action URL opens user segment settings. Any other URL opens in
 * the browser and is recorded as an event through AdjustConstants.
 */
package jp.jallanor.in_app_message

import android.content.Intent
import android.webkit.WebView
import android.widget.LinearLayout
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseInappMessageView
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils
import popinfo.ui.ListNavigator

class PopinfoInAppMessageView : PopinfoBaseInappMessageView() {
    override fun onActionUrl(actionUrl: String?) {
        if (actionUrl == "jallanorRevuePocket://launch/userSegmentSettings") {
            ListNavigator.openUserSegmentSettings(this)
        } else {
            // A null action URL is passed on as an empty string, both here and in the logged
            // event.
            Utils.startBrowser(this, actionUrl ?: "")
            // The logged url is cut to its first 100 characters; for example, a 150-character URL
            // logs only characters 0 to 99.
            AdjustConstants.addAdjustEvent(this, "open_external_url", arrayOf(
                Pair("method", "in_app_message"),
                Pair(
                    "url",
                    if ((actionUrl ?: "").length > 100) (actionUrl ?: "").substring(0, 100) else actionUrl ?: ""
                )
            )
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent replaces the content view with a fresh vertical layout holding one
        // full-size WebView, which is then passed to setupWebView.
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        setContentView(layout)
        val webView = WebView(this)
        layout.addView(webView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        )
        setupWebView(webView)
    }
}
