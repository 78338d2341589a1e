/*
 * Runs one of several deferred tasks for the revue information fragment, chosen by the type fixed
 * at construction, so the fragment can hand out a no-argument callback for each task. One type
 * hands back the ViewModelFactory object; one attaches a layout measuring listener to the list;
 * one logs an analytics event and shows the ticket dialog. Any other type starts a login status
 * check, but only when the fragment has flagged that it needs a refresh.
 */
package jp.jallanor.features.performance_star.performance.detail

import jp.jallanor.R
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.views.CommonDialog

class PerformanceInformationFragmentTask constructor(private val fragment: PerformanceInformationFragment, private val type: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        when (type) {
            TYPE_COVERED -> {
                // This is the only branch that returns something other than Unit.
                return ViewModelFactory
            }
            TYPE_LISTENER -> refreshIfNeeded()
            TYPE_TICKET_DIALOG -> showTicketDialog()
            else -> refreshDataIfNeeded()
        }
        return Unit
    }

    private fun refreshIfNeeded() {
        // A layout listener is added only while nothing is loading, and each call adds another one.
        if (fragment.viewModel.loadingState.value != true) {
            try {
                fragment.performanceInformationList.viewTreeObserver.addOnGlobalLayoutListener(
                    PerformanceInformationFragment.LayoutMeasureListener(
                        fragment
                    )
                )
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    private fun showTicketDialog() {
        // The event is logged before the dialog is built; if no revue is loaded, the name is
        // empty.
        AdjustConstants.addAdjustEvent(
            fragment.requireContext(), "revue_detail_ticket", arrayOf(
                Pair("revue_id", fragment.viewModel.revueId),
                Pair("revue_name", fragment.viewModel.revue?.title ?: "")
            )
        )
        // The shared flag records that the dialog is up, and the positive button's listener clears
        // it again.
        DataRepository.isTicketDialogShown = true
        // The dialog is kept on the fragment so it can be reached later; only its positive button
        // gets a listener.
        fragment.ticketDialog = CommonDialog()
            .title(fragment.getString(R.string.goto_ticket_dialog_title))
            .positiveTitle(fragment.getString(R.string.goto_ticket_dialog_positive_button))
            .onPositiveListener(TicketDialogClickListener(fragment))
            .negativeTitle(fragment.getString(R.string.search_cancel))
        fragment.ticketDialog?.show(fragment.parentFragmentManager)
    }

    private fun refreshDataIfNeeded() {
        // If needsRefresh is false, nothing happens. Otherwise refreshRequested is set before the
        // login status check starts with the hosting activity.
        if (fragment.needsRefresh) {
            fragment.refreshRequested = true
            ApiRepository.checkLoginStatus(fragment.requireActivity())
        }
    }

    companion object {
        /**
         * Types 0 to 2 each have their own branch; every other value goes to the refresh check.
         */
        const val TYPE_COVERED: Int = 0
        const val TYPE_LISTENER: Int = 1
        const val TYPE_TICKET_DIALOG: Int = 2
    }
}
