/*
 * Guides the user toward push notification settings, with a button that navigates to the
 * notification type destination and a skip button that closes the host activity. The fragment gets
 * its view model from the host activity, so both share one instance and its events. Below API 33,
 * the guidance is marked as shown as soon as the views are set up.
 */
package jp.jallanor.features.notification_setting

import android.os.Build
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.utils.SharedPreferences

class NotificationSettingFragment : BaseFragment() {
    override fun requiresActivityCallback(): Boolean = true
    private lateinit var toPushSettingButton: TextView
    private lateinit var skipSettingButton: TextView

    override val layoutId = R.layout.fragment_notification_setting

    private lateinit var viewModel: NotificationTypeSettingViewModel

    override fun initViews() {
        toPushSettingButton = requireView().findViewById(R.id.to_push_setting_button)
        skipSettingButton = requireView().findViewById(R.id.skip_setting_button)
        // Runtime notification permission exists only from API 33, so on older versions the
        // guidance counts as shown right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            SharedPreferences(requireContext()).notificationGuidanceDisplayedFlag = true
        }

        // Shares the view model held by the host activity.
        val activity = requireActivity()
        // Scoping to the activity returns the same view model the host activity observes, not a
        // fragment-owned copy.
        val activityViewModel: NotificationTypeSettingViewModel by activity.viewModels {
            ViewModelFactory
        }
        viewModel = activityViewModel

        toPushSettingButton.setOnClickListener {
            findNavController().navigate(R.id.action_nav_notification_setting_to_nav_notification_type)
        }

        // Skip is shown only from API 33, where the guidance flag is not set automatically.
        skipSettingButton.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        skipSettingButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * Finishes the whole host activity, not only this fragment.
     */
    override fun onReady() {
        requireActivity().finish()
    }
}
