/*
 * Function0 for a TicketFragment whose kind picks between returning ViewModelFactory, going back
 * in the web view, or reloading it.
 */
package jp.jallanor.features.ticket

import jp.jallanor.base.ViewModelFactory

class TicketNavigationAction(private val fragment: TicketFragment, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind)
        {
            0 -> {
                ViewModelFactory
            }
            1 -> {
                if (fragment.webView.canGoBack()) {
                    fragment.webView.goBack()
                }
                Unit
            }
            else -> {
                // Unlike TicketActions kind 1, this reload does not change the progress view's
                // visibility.
                fragment.webView.reload()
                Unit
            }
        }
    }
}
