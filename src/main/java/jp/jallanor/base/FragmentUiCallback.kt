package jp.jallanor.base

import android.view.View
import android.widget.FrameLayout
import jp.jallanor.R
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.views.CommonDialog

/**
 * Fragment UI callback: toggles the progress dialog, hides the error page,
 * or shows the 401 dialog.
 *
 * @param fragment The fragment whose UI is updated.
 * @param callerElement Selects which update is performed.
 */
class FragmentUiCallback(private val fragment: BaseFragment, private val callerElement: Int) :
    (Any?) -> Unit {
    /**
     * The type of p1 depends on callerElement: a Boolean for 0, unused for 1, a Unit
     * otherwise. A wrong type throws ClassCastException.
     */
    override fun invoke(p1: Any?): Unit = when (callerElement) {
        0 -> {
            if (p1 as Boolean) (fragment.activity as? BaseActivity)?.showProgress()
            else (fragment.activity as? BaseActivity)?.run {
                // Cleared after dismissing, so a later hide call finds nothing to dismiss.
                progressDialog?.run { dismiss(); progressDialog = null }
            }
            Unit
        }
        1 -> {
            fragment.view?.findViewById<FrameLayout>(R.id.error_page)?.visibility = View.GONE
            Unit
        }
        else -> {
            p1 as Unit
            // Logout runs before the dialog is shown, whichever button the user presses.
            ApiRepository.logout(fragment.requireActivity())
            CommonDialog()
                .title(fragment.getString(R.string.error_title_common))
                .message(fragment.getString(R.string.collection_401_message))
                .negativeTitle(fragment.getString(R.string.common_button_close_all))
                .onNegativeListener(MultiActionClickListener(fragment, 1))
                .show(fragment.parentFragmentManager)
            Unit
        }
    }
}
