package jp.jallanor.features.notification

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import jp.jallanor.R
import jp.jallanor.base.BaseFragment

/**
 * The notification centre's settings page, opened over the tabs: tells whether the system lets
 * the app post notifications, and leads to the app's system notification settings.
 */
class NotificationSettingFragment : BaseFragment() {
    private lateinit var leftButton: ImageView
    private lateinit var noticeEnableLayout: View
    private lateinit var noticeDisableLayout: View
    private lateinit var noticeRequestButton: TextView

    override val layoutId: Int? = R.layout.fragment_notification_centre_setting

    override fun requiresActivityCallback(): Boolean = true

    override fun initViews() {
        leftButton = requireView().findViewById(R.id.button_left)
        noticeEnableLayout = requireView().findViewById(R.id.notice_enable_layout)
        noticeDisableLayout = requireView().findViewById(R.id.notice_disable_layout)
        noticeRequestButton = requireView().findViewById(R.id.notice_request_button)

        leftButton.setOnClickListener { onReady() }
        noticeRequestButton.setOnClickListener {
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on each return, e.g. from the system settings.
        val enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        noticeEnableLayout.isVisible = enabled
        noticeDisableLayout.isVisible = !enabled
    }

    /** Back closes this page and shows the tabs again. */
    override fun onReady() {
        parentFragmentManager.popBackStack()
    }
}
