/*
 * Shows the notification preference switches and keeps them in step with a view model that loads
 * and saves the user's settings through callbacks. Each resume reloads the settings; a successful
 * load copies the view model's values into the switches, and each toggle writes straight back to
 * the view model. When the system blocks notifications, an enable prompt replaces the settings
 * area and all switches are forced off. The toolbar's left button either leaves at once (error
 * page visible) or saves and leaves only once the save succeeds.
 */
package jp.jallanor.features.account.notice

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.switchmaterial.SwitchMaterial
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.utils.AdjustConstants
import androidx.navigation.fragment.findNavController

class NoticeSettingFragment : BaseFragment() {

    /**
     * Holds the switch values between loading and saving, so the switches only mirror it and never
     * keep their own state.
     */
    val viewModel: NoticeSettingViewModel by viewModels()
    private val navArgs: NoticeSettingFragmentArgs by navArgs()
    /**
     * The callback ignores which permissions were granted and simply re-reads the system
     * notification state. Registration happens at construction because the activity result API
     * rejects registration after the fragment has started.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        updateNoticeLayouts()
    }

    /**
     * Assigned in onActivityCreated; onResume and onPause read its toolbar, so it must be set
     * before the first resume.
     */
    lateinit var parentActivity: AccountActivity

    // View objects
    lateinit var newsSwitch: SwitchMaterial
    lateinit var readingSwitch: SwitchMaterial
    lateinit var ticket1Switch: SwitchMaterial
    lateinit var ticket2Switch: SwitchMaterial
    lateinit var couponSwitch: SwitchMaterial
    lateinit var couponSettingLayout: LinearLayout
    lateinit var friendLimit: FrameLayout
    lateinit var noticeRequestButton: TextView
    lateinit var noticeEnableLayout: LinearLayout
    lateinit var noticeDisableLayout: LinearLayout
    lateinit var loadingView: View
    lateinit var errorTitle: TextView
    lateinit var errorMessage: TextView
    lateinit var errorRetryButton: TextView
    lateinit var errorPage: FrameLayout
    lateinit var ticket1Divider: View

    override val layoutId: Int? = R.layout.fragment_notice_setting

    override fun requiresActivityCallback(): Boolean = true

    override fun onActivityCreated() {
        parentActivity = requireActivity() as AccountActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AdjustConstants.addAdjustEvent(requireContext(), "settings_push_nortification_screen", arrayOf())
    }

    override fun initViews() {
        couponSettingLayout = requireView().findViewById(R.id.coupon_setting_layout)
        friendLimit = requireView().findViewById(R.id.friend_limit)
        loadingView = requireView().findViewById(R.id.loading_view)
        noticeDisableLayout = requireView().findViewById(R.id.notice_disable_layout)
        noticeEnableLayout = requireView().findViewById(R.id.notice_enable_layout)
        noticeRequestButton = requireView().findViewById(R.id.notice_request_button)
        ticket1Divider = requireView().findViewById(R.id.ticket_1_divider)
        newsSwitch = requireView().findViewById(R.id.news_switch)
        readingSwitch = requireView().findViewById(R.id.reading_switch)
        ticket1Switch = requireView().findViewById(R.id.ticket_1_switch)
        ticket2Switch = requireView().findViewById(R.id.ticket_2_switch)
        couponSwitch = requireView().findViewById(R.id.coupon_switch)
        errorPage = requireView().findViewById(R.id.error_page)
        errorMessage = requireView().findViewById(R.id.error_message)
        errorRetryButton = requireView().findViewById(R.id.error_retry_button)
        errorTitle = requireView().findViewById(R.id.error_title)
        noticeRequestButton.setOnClickListener {
            resultLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        }

        // Runs before the change listeners are attached, so filling the switches here does not
        // write back into the view model.
        bindSettings()

        // Shown after bindSettings has hidden it, and stays up until the load callback hides it
        // through bindSettings, updateNoticeLayouts or showNetworkError.
        loadingView.visibility = View.VISIBLE
        // Only the friend navigation argument reveals the friend limit, the first ticket divider
        // and the coupon row; the other switches are always shown.
        friendLimit.visibility = if (navArgs.friend) View.VISIBLE else View.GONE
        ticket1Divider.visibility = if (navArgs.friend) View.VISIBLE else View.GONE
        couponSettingLayout.visibility = if (navArgs.friend) View.VISIBLE else View.GONE

        newsSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.newsEnabled = isChecked }
        readingSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.readingEnabled = isChecked }
        ticket1Switch.setOnCheckedChangeListener { _, isChecked -> viewModel.ticket1Enabled = isChecked }
        ticket2Switch.setOnCheckedChangeListener { _, isChecked -> viewModel.ticket2Enabled = isChecked }
        couponSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.couponEnabled = isChecked }
    }

    override fun onResume() {
        super.onResume()

        AdjustConstants.addAdjustScreenEvent(requireContext(), "settings_push_nortification_screen", arrayOf(), "NoticeSettingFragment")

        parentActivity.commonToolbar.onTitleMode(getString(R.string.settings_cell_title_notice_type), true)
        // Paired with disableAllActions in onPause, so the toolbar button only acts while this
        // screen is resumed.
        parentActivity.commonToolbar.buttonLeftOnClick = { onReady() }

        // Runs on every resume, including a return from system settings, so a permission change
        // made outside the app is picked up.
        loadUserSegments()
    }

    override fun onPause() {
        super.onPause()
        parentActivity.commonToolbar.disableAllActions()
    }

    /**
     * While the error page is visible the view model may hold no loaded values, so leaving skips
     * the save entirely.
     */
    override fun onReady() {
        if (errorPage.visibility == View.VISIBLE) {
            findNavController().navigateUp()
        } else {
            saveUserSegments()
        }
    }

    fun loadUserSegments() {
        viewModel.getUserSegments(requireContext()) {
            if (it) {
                bindSettings()
                // Forcing the switches off fires their listeners, which sets every view model flag
                // to false; a later save then sends all five as disabled.
                if (updateNoticeLayouts().not()) {
                    newsSwitch.isChecked = false
                    readingSwitch.isChecked = false
                    ticket1Switch.isChecked = false
                    ticket2Switch.isChecked = false
                    couponSwitch.isChecked = false
                }
            }
            else showNetworkError {
                // The retry hides the error page and then repeats the whole load, including its
                // success or error handling.
                errorPage.visibility = View.GONE
                loadUserSegments()
            }
        }
    }

    fun saveUserSegments() {
        viewModel.setUserSegments(requireContext()) {
            // Hidden whatever the result. On failure the screen stays open, and the error's retry
            // action is a no-op.
            loadingView.visibility = View.GONE
            if (it) {
                findNavController().navigateUp()
            } else {
                showNetworkError()
            }
        }
    }

    /**
     * Returns true when the system allows notifications. Exactly one of the two layouts ends up
     * visible, and the loading view is hidden either way.
     */
    fun updateNoticeLayouts(): Boolean {
        val isGrant = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        noticeDisableLayout.visibility = if (isGrant.not()) View.VISIBLE else View.GONE
        noticeEnableLayout.visibility = if (isGrant) View.VISIBLE else View.GONE
        loadingView.visibility = View.GONE
        return isGrant
    }

    fun bindSettings() {
        newsSwitch.isChecked = viewModel.newsEnabled
        readingSwitch.isChecked = viewModel.readingEnabled
        ticket1Switch.isChecked = viewModel.ticket1Enabled
        ticket2Switch.isChecked = viewModel.ticket2Enabled
        couponSwitch.isChecked = viewModel.couponEnabled
        // Hides any earlier error page, so a successful reload clears a previous failure.
        errorPage.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    /** The common error page, with [retry] on its retry button; the loading view is hidden. */
    private fun showNetworkError(retry: () -> Unit = {}) {
        loadingView.visibility = View.GONE
        retryAction = retry
        showErrorState(this)
    }
}
