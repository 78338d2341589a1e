/*
 * Sends a dialog button click to one of several screen actions, chosen by position, and ignores
 * which button was pressed. The activity argument is cast to the type that position expects, so a
 * mismatched pair throws ClassCastException when the button is clicked.
 */
package jp.jallanor.base

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import coupon.CouponListFragment2
import jp.quavalor.popinfo.sdk.PopinfoSegmentV2
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.collection_transition.CollectionTransitionActivity
import jp.jallanor.features.collection_transition.CollectionTransitionAltCallback
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.NotificationDetailFragment
import jp.jallanor.features.notification_setting.NotificationTypeSettingFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Utils

/**
 * Dialog button listener shared by several screens.
 *
 * @param activity The object the click is dispatched to.
 * @param position Selects which action is performed on [activity].
 */
class DialogClickListener(private val activity: Any, private val position: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (position) {
            // Runs a lambda supplied by the caller and discards its result.
            0 -> (activity as Function0<*>).invoke()
            // Positions 1 and 5 both pop the current destination from that fragment's navigation
            // graph.
            1 -> NavHostFragment.findNavController(activity as NoticeSettingFragment).navigateUp()
            2 -> (activity as CollectionTransitionAltCallback).invoke()
            3 -> {
                val transitionActivity = activity as CollectionTransitionActivity
                // Nothing is shown when the activity's dialog is null.
                transitionActivity.dialog?.show(transitionActivity.supportFragmentManager)
            }
            4 -> {
                val fragment = activity as NotificationDetailFragment
                // A missing notification or URL stores an empty string.
                val url = fragment.notification?.url ?: ""
                // Only the flag travels in the intent; the URL stays in DataRepository.ticketUrl,
                // where it is stored before the restart.
                DataRepository.ticketUrl = url
                val i = Intent(
                    fragment.requireContext(),
                    MainActivity::class.java
                )
                i.putExtra("need_goto_ticket", true)
                // CLEAR_TOP removes the activities above an existing MainActivity in the task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                Utils.startMainActivityWithFinish(fragment.requireActivity(), i)
            }
            5 -> NavHostFragment.findNavController(activity as NotificationTypeSettingFragment).navigateUp()
            // The positive button of Utils.noLoginDialog: opens the login page.
            6 -> (activity as Context).startActivity(Intent(activity, LoginWebViewActivity::class.java))
            // Position 7 only dismisses the dialog fragment; every position above 7 and every
            // negative position falls to the else branch and finishes the PopinfoSegmentV2.
            7 -> (activity as CouponListFragment2.ErrorDialogFragment).dismiss()
            else -> (activity as PopinfoSegmentV2).finish()
        }
    }
}
