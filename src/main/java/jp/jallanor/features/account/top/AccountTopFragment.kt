package jp.jallanor.features.account.top

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

class AccountTopFragment : Fragment() {

    val viewModel: AccountTopViewModel by activityViewModels()

    /**
     * Registered at construction, before the fragment starts, as the Activity Result API requires.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK triggers logout; a cancelled result does nothing.
                viewModel.toLogout(requireContext(), AccountTopViewUpdater(this, 1))
            }
        }

    enum class AccountTopViewType { GUEST, SIMPLE_MEMBER, STANDARD_MEMBER, ERROR }
}
