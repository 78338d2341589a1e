package jp.jallanor.features.notification_setting

import android.os.Build
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.utils.SharedPreferences

class NotificationSettingFragment : BaseFragment() {
    override val hasToolbar: Boolean = true
    private lateinit var toPushSettingButton: TextView
    private lateinit var skipSettingButton: TextView

    override val layoutId = R.layout.fragment_notification_setting

    private lateinit var viewModel: NotificationTypeSettingViewModel

    override fun afterView() {
        toPushSettingButton = requireView().findViewById(R.id.to_push_setting_button)
        skipSettingButton = requireView().findViewById(R.id.skip_setting_button)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            SharedPreferences(requireContext()).notificationGuidanceDisplayedFlag = true
        }

        // Shares the view model held by the host activity.
        val activity = requireActivity()
        val activityViewModel: NotificationTypeSettingViewModel by activity.viewModels {
            a1.d_2.C(this)
            ViewModelFactory
        }
        viewModel = activityViewModel

        toPushSettingButton.setOnClickListener {
            navigateToNotificationSetting()
        }

        skipSettingButton.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        skipSettingButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun onReady() {
        requireActivity().finish()
    }
}
