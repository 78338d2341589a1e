/*
 * Turns an API outcome into fragment UI. With callerElement 0 the argument is an ApiException, and
 * its code picks one of four results: a full-page network error, a full-page 404, a non-cancelable
 * maintenance dialog, or the fragment's generic error state. With any other callerElement the
 * argument is a Boolean that DataRepository receives as the start or finish of loading. Each
 * error-page step looks up views in fragment.view, so those steps do nothing when the fragment has
 * no view.
 */
package jp.jallanor.base

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import jp.jallanor.R
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.views.CommonDialog

/**
 * Shows the error state for an [ApiException], or forwards the loading state
 * to [DataRepository] outside the home screen.
 *
 * @param fragment The fragment whose UI is updated.
 * @param callerElement Selects which handler is used.
 */
class ApiErrorHandler(private val fragment: BaseFragment, private val callerElement: Int) :
    (Any?) -> Unit {

    override fun invoke(p1: Any?): Unit = when (callerElement) {
        0 -> {
            // An argument that is not an ApiException throws ClassCastException here.
            val exception = p1 as ApiException

            // Network error
            if (exception.code == Constants.NETWORK_CODE) {
                // Only the network case shows the retry button and wires it to
                // fragment.onRefresh(), so the user can repeat the request.
                fragment.view?.findViewById<FrameLayout>(R.id.error_page)?.visibility = View.VISIBLE
                fragment.view?.findViewById<TextView>(R.id.error_retry_button)?.visibility = View.VISIBLE
                fragment.view?.findViewById<TextView>(R.id.error_retry_button)
                    ?.setOnClickListener { fragment.onRefresh() }
                fragment.view?.findViewById<TextView>(R.id.error_title)?.text =
                    fragment.getString(R.string.error_title_common)
                fragment.view?.findViewById<TextView>(R.id.error_message)?.text =
                    fragment.getString(R.string.error_network_message)

                // 404
            } else if (exception.code == Constants.NOT_FOUND_CODE) {
                fragment.view?.findViewById<FrameLayout>(R.id.error_page)?.visibility = View.VISIBLE
                // The button is hidden explicitly because the same page may still show it from an
                // earlier network error.
                fragment.view?.findViewById<TextView>(R.id.error_retry_button)?.visibility =
                    View.GONE
                fragment.view?.findViewById<TextView>(R.id.error_title)?.text =
                    fragment.getString(R.string.error_title_404)
                fragment.view?.findViewById<TextView>(R.id.error_message)?.text =
                    fragment.getString(R.string.error_message_404)

                // 503
            } else if (exception.code == Constants.MAINTENANCE_CODE && exception.maintenanceMessage.length > 0 && exception.maintenanceTitle.length > 0) {
                // The flag is set before the dialog appears, and the dialog cannot be cancelled,
                // so it closes only through the positive button's listener.
                DataRepository.isMaintenance = true
                CommonDialog()
                    .title(fragment.getString(R.string.maintenance_title))
                    .positiveTitle(fragment.getString(R.string.confirm_button))
                    .isCancelable(false)
                    .onPositiveListener(MaintenanceRedirectClickListener(fragment, exception))
                    .show(fragment.parentFragmentManager)

                // Other error type
            } else
                BaseFragment.showErrorState(fragment)
            Unit
        }
        else -> {
            if (fragment !is HomeFragment) {
                // The cast throws if p1 is not a Boolean; true starts loading, false finishes it,
                // and a HomeFragment is skipped.
                if (p1 as Boolean) DataRepository.onLoadingStarted() else DataRepository.onLoadingFinished()
            }
            Unit
        }
    }
}
