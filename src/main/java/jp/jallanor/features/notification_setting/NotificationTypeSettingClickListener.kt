/*
 * Handles a click by mode: 0 starts the fragment's segment update. Otherwise the activity finishes
 * unless fromStart is set, in which case the fragment continues with its after-setup navigation.
 */
package jp.jallanor.features.notification_setting

import android.view.View

class NotificationTypeSettingClickListener(
    val fragment: NotificationTypeSettingFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(it: View) {
        when (mode) {
            0 -> fragment.updateUserSegments()
            else -> if ((fragment.requireActivity() as NotificationSettingActivity).fromStart.not()) {
                fragment.requireActivity().finish()
            } else {
                fragment.navigateAfterSetup()
            }
        }
    }

}
