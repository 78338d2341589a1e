package jp.jallanor.features.reading

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import jp.jallanor.features.main.MainActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Utils

class ReadingExitDialogListener(
    private val fragment: ReadingFragment
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // The dialog flag is cleared and the return flagged before navigating, because the
        // branches below may finish the activity.
        DataRepository.isTicketDialogShown = false
        DataRepository.returnedFromTicket = true
        fragment.run {
            // The entry flags are checked in this order, and the first true one decides how the
            // screen is left.
            if (arguments?.getBoolean("fromSearch") == true) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else if (arguments?.getBoolean("fromNotice") == true) {
                // CLEAR_TOP drops any activities above an existing MainActivity, and
                // need_goto_ticket is passed to it as an extra.
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    putExtra("need_goto_ticket", true)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                Utils.startMainActivityWithFinish(requireActivity(), intent)
            } else if (arguments?.getBoolean("from_notification") == true) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else if (arguments?.getBoolean("fromDynamicLink") == true) {
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    putExtra("need_goto_ticket", true)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                Utils.startMainActivityWithFinish(requireActivity(), intent)
            } else {
                // With no entry flag set, the host activity selects its ticket tab and the ticket
                // page is asked for, as MainActivity.onNewIntent does for need_goto_ticket.
                parentActivity.onInitialize()
                DataRepository.needGotoTicket = true
            }
        }
    }
}
