/*
 * Reacts to values from the ticket screen in one of two modes chosen by kind. Kind 0 reads the
 * value as a login status, and any other kind reads it as an error result. A login status decides
 * whether the no-login page, the error page or the web view is shown. For a login it either sets
 * and loads the fragment's home URL or asks the view model for account info. An error result fills
 * the error page's texts and wires its retry button. A value of the wrong type makes the cast
 * throw.
 */
package jp.jallanor.features.ticket

import android.view.View
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.getCurrentErrorTime
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Implements a plain function type so an instance can be passed wherever an (Any?) -> Unit
 * callback is expected; kind is fixed at construction and selects the cast applied to every value.
 */
class TicketStateObserver(
    val fragment: TicketFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        when (kind) {
            0 -> {
                // Smart-casts state for the when below; a value of any other type throws
                // ClassCastException here.
                state as ApiRepository.LoginStatus
                when (state) {
                    ApiRepository.LoginStatus.NO_LOGIN -> {
                        // Display no-login page
                        fragment.updateToolbarButtons(false, false)
                        fragment.noLoginPage.visibility = View.VISIBLE
                        fragment.errorPage.visibility = View.GONE
                    }
                    ApiRepository.LoginStatus.ERROR -> {
                        // Display error page
                        fragment.updateToolbarButtons(false, false)
                        fragment.noLoginPage.visibility = View.GONE
                        fragment.errorPage.visibility = View.VISIBLE
                    }
                    ApiRepository.LoginStatus.LOGIN -> {
                        // Load webview & display webview
                        if (fragment.isLoggedIn) {
                            fragment.homeUrl =
                                "https://www.jallanor-ticket.com/mp/twjlg.do?ul=https://www2.jallanor-ticket.com/st/twjkl.do?hc=1"
                            fragment.loadUrl(fragment.homeUrl)
                        } else if (fragment.ticketUrl.isNotEmpty()) {
                            // The last path segment of the ticket URL selects the home URL
                            val apiName = fragment.ticketUrl.substring(
                                fragment.ticketUrl.lastIndexOf("/") + 1,
                                fragment.ticketUrl.length
                            )
                            // Example: a ticket URL ending in /st gives apiName "st". A URL with
                            // no slash yields the whole string, because lastIndexOf returns -1 and
                            // the start becomes 0. A URL ending in a slash yields an empty name
                            // and takes the else branch.
                            if (apiName == "st") {
                                // twjkl.do
                                fragment.homeUrl =
                                    "https://www2.jallanor-ticket.com/st/twjkl.do?hc=2"
                                fragment.loadUrl(fragment.homeUrl)
                            } else {
                                // twjlg.do
                                fragment.homeUrl =
                                    "https://www.jallanor-ticket.com/mp/twjlg.do?ul=https://www2.jallanor-ticket.com/st/twjkl.do?hc=1"
                                fragment.loadUrl(fragment.homeUrl)
                            }
                        } else {
                            // Obtain account information
                            fragment.viewModel.viewModelScope.launch { fragment.viewModel.getAccountInfo() }
                        }
                        // Runs for every LOGIN case after the load call, so canGoBack reflects the
                        // web view's history at this moment.
                        fragment.updateToolbarButtons(true, fragment.webView.canGoBack())
                        fragment.noLoginPage.visibility = View.GONE
                        fragment.errorPage.visibility = View.GONE
                    }
                    else -> Unit
                }
                // Cleared after every login status, including unhandled ones, so the ticket flag
                // and URL held in DataRepository are consumed once whatever page was shown.
                DataRepository.needGotoTicket = false
                DataRepository.ticketUrl = ""
            }
            else -> {
                // Any kind other than 0 expects a Result.Error here.
                val error = state as Result.Error
                fragment.errorPage.visibility = View.VISIBLE
                fragment.errorTitle.text = fragment.getString(R.string.fatal_error_title)
                fragment.errorMessage.text = fragment.getString(R.string.web_view_other_error_message)
                // Both branches start with the formatted error time; when error.error is set, its
                // code is appended through the code format, otherwise the no-content format is
                // used.
                val concat = if (error.error != null) {
                    String.format(
                        fragment.getString(R.string.web_view_error_time_without_code_format),
                        getCurrentErrorTime()
                    ) + fragment.getString(
                        R.string.web_view_error_code_format,
                        "Aga",
                        error.error!!.code
                    )
                } else {
                    String.format(
                        fragment.getString(R.string.web_view_error_time_without_code_format),
                        getCurrentErrorTime()
                    ) + fragment.getString(
                        R.string.web_view_error_code_format_no_content,
                        "Aga"
                    )
                }
                fragment.errorCode1.text = concat
                // Wired again on each error, replacing any earlier listener on the retry button.
                fragment.errorRetryButton.setOnClickListener(
                    TicketClickHandler(
                        fragment,
                        0
                    )
                )
            }
        }
    }
}
