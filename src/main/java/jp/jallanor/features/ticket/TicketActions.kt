/*
 * Runs one of four actions on a TicketFragment's web view or login state, chosen by kind, and
 * returns Unit so it fits Function0<Any?>.
 */
package jp.jallanor.features.ticket

import android.view.View

import androidx.fragment.app.FragmentActivity

import jp.jallanor.repositories.ApiRepository

class TicketActions(private val fragment: TicketFragment, private val kind: Int) :
    Function0<Any?>
{
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                if (fragment.webView.canGoBack()) {
                    fragment.webView.goBack()
                }
                Unit
            }
            1 -> {
                fragment.webView.reload()
                fragment.webViewProgress.visibility = View.VISIBLE
                Unit
            }
            2 -> {
                val activity: FragmentActivity = fragment.requireActivity()
                // The login check needs the hosting activity, so requireActivity throws if the
                // fragment is detached.
                ApiRepository.checkLoginStatus(activity)
                Unit
            }
            else -> {
                // Passing true also clears disk-cached files before the home page loads again.
                fragment.webView.clearCache(true)
                fragment.loadPage(fragment.homeUrl)
                Unit
            }
        }
    }
}
