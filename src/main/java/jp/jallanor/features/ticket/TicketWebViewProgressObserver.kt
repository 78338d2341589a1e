/*
 * Receives a Boolean result, shows the web view progress indicator, and picks one of two home URLs
 * based on it. It then loads that URL into the fragment and refreshes the toolbar buttons. A
 * non-Boolean value makes the cast throw.
 */
package jp.jallanor.features.ticket

import android.view.View

class TicketWebViewProgressObserver(val fragment: TicketFragment) : (Any?) -> Unit {

    override fun invoke(isSuccess: Any?) {
        isSuccess as Boolean
        fragment.webViewProgress.visibility = View.VISIBLE
        if (isSuccess) {
            fragment.homeUrl = "https://www2.jallanor-ticket.com/st/twjkl.do?hc=2"
            fragment.loadUrl(fragment.homeUrl)
        } else {
            fragment.homeUrl =
                "https://www.jallanor-ticket.com/mp/twjlg.do?ul=https://www2.jallanor-ticket.com/st/twjkl.do?hc=1"
            fragment.loadUrl(fragment.homeUrl)
        }
        fragment.updateToolbarButtons(true, fragment.webView.canGoBack())
    }
}
