package jp.jallanor.features.notification_setting

import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.google.android.material.switchmaterial.SwitchMaterial
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.collection_transition.CollectionTransitionActivity
import jp.jallanor.repositories.DataRepository
import gb.CallbackDispatcher

/**
 * 通知種別の設定フラグメント
 */
class NotificationTypeSettingFragment : BaseFragment() {

    lateinit var viewModel : NotificationTypeSettingViewModel

    lateinit var couponSettingLayout: LinearLayout

    lateinit var friendLimit: FrameLayout

    lateinit var loadingProgress: FrameLayout

    lateinit var loadingView: View

    private lateinit var newsSwitch: SwitchMaterial

    private lateinit var readingSwitch: SwitchMaterial

    private lateinit var skipSettingButton: TextView

    lateinit var ticket1Divider: View

    private lateinit var ticket1Switch: SwitchMaterial

    private lateinit var ticket2Switch: SwitchMaterial

    private lateinit var couponSwitch: SwitchMaterial

    private lateinit var toPushApprovalButton: TextView

    override val layoutId: Int? = R.layout.fragment_notification_type_setting

    private val hasToolbar: Boolean = true

    /**
     * Registered as a property initializer because the launcher must exist before the fragment is
     * started. The result is ignored, so segments are sent whether the permission is granted or
     * denied.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        updateUserSegments()
    }

    override fun requiresActivityCallback(): Boolean {
        return hasToolbar
    }

    override fun initViews() {
        couponSettingLayout = requireView().findViewById(R.id.coupon_setting_layout)
        friendLimit = requireView().findViewById(R.id.friend_limit)
        loadingProgress = requireView().findViewById(R.id.loading_progress)
        loadingView = requireView().findViewById(R.id.loading_view)
        newsSwitch = requireView().findViewById(R.id.news_switch)
        readingSwitch = requireView().findViewById(R.id.reading_switch)
        skipSettingButton = requireView().findViewById(R.id.skip_setting_button)
        ticket1Divider = requireView().findViewById(R.id.ticket_1_divider)
        ticket1Switch = requireView().findViewById(R.id.ticket_1_switch)
        ticket2Switch = requireView().findViewById(R.id.ticket_2_switch)
        couponSwitch = requireView().findViewById(R.id.coupon_switch)
        toPushApprovalButton = requireView().findViewById(R.id.to_push_approval_button)

        // ViewModelはActivityと共有する
        viewModel = requireActivity().viewModels<NotificationTypeSettingViewModel> {
            ViewModelFactory
        }.value

        // Only START and END change the progress overlay; other loading types leave it as it is.
        DataRepository.loadingState.observe(
            this
        ) { type ->
            when (type) {
                DataRepository.LoadingType.START_LOADING -> loadingProgress.isVisible = true
                DataRepository.LoadingType.FINISH_LOADING -> loadingProgress.isVisible = false
                else -> {}
            }
        }

        // The loading view covers the screen until the account info callback runs, which also
        // shows the friend-only rows for a valid customer type.
        loadingView.isVisible = true
        viewModel.getAccountInfo(CallbackDispatcher(this, 17))

        // The saved value is applied before the listener is attached, so setting it does not write
        // back to the view model.
        newsSwitch.isChecked =  viewModel.notificationType1Enabled
        newsSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.notificationType1Enabled = isChecked
        }

        readingSwitch.isChecked =  viewModel.notificationType2Enabled

        readingSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.notificationType2Enabled = isChecked
        }

        ticket1Switch.isChecked =  viewModel.notificationType3Enabled
        ticket1Switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.notificationType3Enabled = isChecked
        }
        ticket2Switch.isChecked =  viewModel.notificationType4Enabled
        ticket2Switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.notificationType4Enabled = isChecked
        }
        couponSwitch.isChecked =  viewModel.notificationType5Enabled
        couponSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.notificationType5Enabled = isChecked
        }

        when {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {

                toPushApprovalButton.text =
                    getString(R.string.notice_type_first_button_title)

                // Android 13以降は通知権限をリクエストする
                toPushApprovalButton.setOnClickListener {
                    notificationPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                }
            }
            else -> {
                toPushApprovalButton.text =
                    getString(R.string.notification_setting_first_button_title)

                // Below API 33 no runtime permission is requested, so segments are sent directly.
                toPushApprovalButton.setOnClickListener {
                    updateUserSegments()
                }
            }

        }

        // スキップボタンはAndroid 13以降のみ表示
        skipSettingButton.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        skipSettingButton.setOnClickListener {
            navigateAfterSetup()
        }
    }

    // キャッシュが空ならコレクション一覧を取得し、あれば画面遷移する
    fun navigateAfterSetup() {
        // With an empty cache this only starts the collection fetch and returns; nothing navigates
        // on this path.
        if (DataRepository.getCollections().isEmpty()
        ) {
            viewModel.getCollectionList()
            return
        }

        requireActivity().startActivity(
            Intent(
                requireActivity(),
                CollectionTransitionActivity::class.java
            )
        )

        // Finishing removes this setup screen from the back stack.
        requireActivity().finish()
    }

    fun updateUserSegments() {
        // Navigation waits for the callback, so it happens only after setUserSegments finishes.
        viewModel.setUserSegments(requireContext()) {
            navigateAfterSetup()
        }
    }

    override fun onReady() {
        requireActivity().finish()
    }

    override fun onResume() {
        super.onResume()

        // A null or false loadingState skips the refresh.
        if (viewModel.loadingState.value == true) {
            DataRepository.refresh()
        }
    }

}
