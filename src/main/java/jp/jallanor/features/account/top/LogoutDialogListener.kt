/*
 * Acts on the positive button of a logout-related dialog by the kind it was built with. Kind 0
 * starts the login activity and logs a settings_logout event. Any other kind launches
 * LogoutWebViewActivity through the fragment's startForResult.
 */
package jp.jallanor.features.account.top

import android.content.DialogInterface
import android.content.Intent
import jp.jallanor.features.login.LogoutWebViewActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.AdjustConstants

class LogoutDialogListener(
    private val fragment: AccountTopFragment,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                ApiRepository.startLoginActivity(fragment.requireActivity())
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "settings_logout", arrayOf())
            }
            else -> {
                // The result returns to AccountTopFragment.startForResult; SettingsClickListener
                // kind 6 builds this listener with kind 1.
                fragment.startForResult.launch(
                    Intent(
                        fragment.requireContext(),
                        LogoutWebViewActivity::class.java
                    )
                )
            }
        }

    }
}
