/*
 * Click listener for a TicketFragment whose kind picks between refreshing account info, opening
 * the login web view, or clearing the cache and reloading the home page.
 */
package jp.jallanor.features.ticket

import android.content.Intent
import android.view.View

import androidx.lifecycle.viewModelScope

import jp.jallanor.features.login.LoginWebViewActivity

import kotlinx.coroutines.launch

class TicketClickHandler(private val fragment: TicketFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val viewModel = fragment.viewModel
                // The request runs in the view model's scope, so it is cancelled if the view model
                // is cleared mid-call.
                viewModel.viewModelScope.launch {
                    viewModel.getAccountInfo()
                }
            }
            1 -> {
                fragment.startActivity(Intent(fragment.requireContext(), LoginWebViewActivity::class.java))
            }
            else -> {
                fragment.webView.clearCache(true)
                fragment.loadPage(fragment.homeUrl)
            }
        }
    }
}
