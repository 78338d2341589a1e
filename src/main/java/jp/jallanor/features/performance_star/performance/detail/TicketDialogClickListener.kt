/*
 * Handles the ticket dialog's positive button. It clears the shown flag, records that the user
 * left for tickets, and then routes by how the information screen was entered. The origin flags
 * are checked in a fixed order and the first true one wins.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import jp.jallanor.features.main.MainActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Utils

class TicketDialogClickListener(private val fragment: PerformanceInformationFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        DataRepository.isTicketDialogShown = false
        // Both repository flags are written before routing, so they are set whichever branch runs.
        DataRepository.returnedFromTicket = true
        // Search and notification entries close the hosting activity with RESULT_OK for its
        // caller. Notice and dynamic link entries restart MainActivity with need_goto_ticket and
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (fragment.arguments?.getBoolean("fromSearch") == true) {
            // 由search画面进入的revue
            fragment.requireActivity().setResult(Activity.RESULT_OK)
            fragment.requireActivity().finish()
        } else if (fragment.arguments?.getBoolean("fromNotice") == true) {
            val intent = Intent(fragment.requireContext(), MainActivity::class.java)
            intent.putExtra("need_goto_ticket", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            Utils.startMainActivityWithFinish(fragment.requireActivity(), intent)
        } else if (fragment.arguments?.getBoolean("from_notification") == true) {
            fragment.requireActivity().setResult(Activity.RESULT_OK)
            fragment.requireActivity().finish()
        } else if (fragment.arguments?.getBoolean("fromDynamicLink") == true) {
            // 由动态链接进入的revue
            val intent = Intent(fragment.requireContext(), MainActivity::class.java)
            intent.putExtra("need_goto_ticket", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            Utils.startMainActivityWithFinish(fragment.requireActivity(), intent)
        } else {
            // With no origin flag, the parent activity (MainActivity) selects its ticket tab and a
            // reload is flagged.
            fragment.parentActivity.onInitialize()
            DataRepository.shouldReload = true
        }
    }
}
