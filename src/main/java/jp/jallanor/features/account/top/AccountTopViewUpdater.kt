/*
 * Applies view-model output to the account top fragment, with the integer mode choosing how each
 * value is read. Mode 0 redraws the whole screen for a view type: the member barcode, the stage
 * image and label, login-dependent visibility, and the account type and ID text. Mode 1 handles a
 * logout result with a dialog. Mode 2 sets the clock text. Any other mode lists the selected
 * recommend items. The stage parts read retryCount and DataRepository.stagePoint, which
 * AccountTopStageCallback writes.
 */
package jp.jallanor.features.account.top

import android.graphics.Color
import android.view.View
import app.ui.clicks.ClickHandler
import jp.jallanor.R
import jp.jallanor.features.account.top.AccountTopFragment.AccountTopViewType
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.features.recommend.RecommendItem
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.ApiRepository.LoginStatus
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Utils
import jp.jallanor.utils.dpToPx
import jp.jallanor.views.CommonDialog

class AccountTopViewUpdater(val fragment: AccountTopFragment, val mode: Int) : (Any?) -> Any? {

    /**
     * The cast chooses the private overload; a value that does not match the mode throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> invoke(value as AccountTopViewType)
            1 -> invoke(value as Boolean)
            2 -> invoke(value as String)
            else -> invoke(value as List<RecommendItem>)
        }
        return Unit
    }

    private fun invoke(accountTopViewType: AccountTopViewType) {
        fragment.let {
            // Listeners are attached again and the timer started on each view-type update.
            it.toCouponLayout.setOnClickListener(MenuClickListener(it, 10))
            it.barcodeLayout.setOnClickListener(SettingsClickListener(it, 10))
            it.viewModel.startTimer()

            // Update data info
            it.barcodeText.text = EncryptedSharedPreferences(it.requireContext()).memberId
            val metrics = it.resources.displayMetrics
            // The width is the screen width minus dpToPx(100f), and the height keeps a 43:275
            // ratio. Example: a 1080 px screen where dpToPx gives 300 yields 780 wide and 43 * 780
            // / 275 = 121.96, truncated to 121.
            val fixWidth = metrics.widthPixels.toFloat() - dpToPx(100f, it.requireActivity())
            val fixHeight = (43 * fixWidth / 275).toInt()
            // The bitmap encodes the same member id that barcodeText shows.
            it.barcodeImage.setImageBitmap(
                Utils.createQRCodeBitmap(
                    EncryptedSharedPreferences(it.requireContext()).memberId,
                    fixWidth.toInt(),
                    fixHeight,
                    "UTF-8",
                    "L",
                    "0",
                    Color.BLACK,
                    Color.WHITE
                )
            )

            // An image is chosen only for rank 1 to 4 with stagePoint exactly 10, 20 or 30.
            // Example: rank 2 with 20 gives silver_20. Rank 2 with 25, or rank 5, passes 0.
            it.memberImg.setImageResource(
                when (it.viewModel.retryCount) {
                    1 -> {
                        when (DataRepository.stagePoint) {
                            10 -> R.drawable.gold_10
                            20 -> R.drawable.gold_20
                            30 -> R.drawable.gold_30_plus
                            else -> 0
                        }
                    }
                    2 -> {
                        when (DataRepository.stagePoint) {
                            10 -> R.drawable.silver_10
                            20 -> R.drawable.silver_20
                            30 -> R.drawable.silver_30_plus
                            else -> 0
                        }
                    }
                    3 -> {
                        when (DataRepository.stagePoint) {
                            10 -> R.drawable.bronze_10
                            20 -> R.drawable.bronze_20
                            30 -> R.drawable.bronze_30_plus
                            else -> 0
                        }
                    }
                    4 -> {
                        when (DataRepository.stagePoint) {
                            10 -> R.drawable.white_10
                            20 -> R.drawable.white_20
                            30 -> R.drawable.white_30_plus
                            else -> 0
                        }
                    }
                    else -> 0
                }
            )
            // Ranks outside 1 to 4 leave the previous stage text in place.
            when (it.viewModel.retryCount) {
                1 -> it.accountStateValue.text =
                    it.getString(R.string.settings_cell_VALUE_stage1)
                2 -> it.accountStateValue.text =
                    it.getString(R.string.settings_cell_VALUE_stage2)
                3 -> it.accountStateValue.text =
                    it.getString(R.string.settings_cell_VALUE_stage3)
                4 -> it.accountStateValue.text =
                    it.getString(R.string.settings_cell_VALUE_stage4)
            }

            // Any status other than NO_LOGIN, including SIMPLE_LOGIN, counts as logged in here.
            val isLogin = it.viewModel.loginStatus != LoginStatus.NO_LOGIN
            // Apply the view model's screen brightness when not logged in
            if (!isLogin) {
                // The attributes are copied, edited and assigned back; the change takes effect
                // only when they are assigned back to the window.
                val lp = it.requireActivity().window.attributes
                lp.screenBrightness = it.viewModel.fontScale
                (it.requireActivity()).window.attributes = lp
            }
            // Update visible
            it.accountLoginLayout.visibility = if (isLogin) View.GONE else View.VISIBLE
            it.accountLogoutLayout.visibility = if (isLogin) View.VISIBLE else View.GONE
            it.accountIdLayout.visibility = if (isLogin) View.VISIBLE else View.GONE
            it.accountStateLayout.visibility = if (isLogin) View.VISIBLE else View.GONE
            // Shown only for STANDARD_MEMBER, whatever the login status.
            it.accountButton.visibility =
                if (accountTopViewType == AccountTopViewType.STANDARD_MEMBER) View.VISIBLE else View.GONE
            it.deletePart.visibility = if (isLogin) View.VISIBLE else View.GONE
            // Hidden for guests and for the ERROR view.
            it.memberPart.visibility =
                if (!isLogin || accountTopViewType == AccountTopViewType.ERROR) View.GONE else View.VISIBLE
            it.accountCouponLayout.visibility =
                if (DataRepository.isValidCustomerType()) View.VISIBLE else View.GONE
            it.accountIdEye.setOnClickListener(ClickHandler(it, 4, accountTopViewType))
            // Order matters: when the eye is selected, only the ID is masked, even in ERROR, and
            // the account type text is left unchanged.
            when {
                it.accountIdEye.isSelected -> {
                    it.accountIdValue.text = it.getString(R.string.settings_account_id_not_show)
                }
                accountTopViewType == AccountTopViewType.ERROR -> {
                    it.accountTypeValue.text = it.getString(R.string.settings_account_value_error)
                    it.accountIdValue.text = ""
                }
                else -> {
                    it.accountTypeValue.text =
                        it.getString(GetAccountInfoResponseModel.CustomerType.getTypeStringId(it.viewModel.accountInfo?.customerType))
                    // A missing email, or missing account info, shows the guest label.
                    it.accountIdValue.text = it.viewModel.accountInfo?.email
                        ?: it.getString(R.string.settings_account_type_guest)
                }
            }
            // Display the main layout
            if (it.viewModel.isUpdating) {
                // Nothing here hides it again; it stays hidden until AccountTopCallback has set
                // isUpdating.
                it.scrollView.visibility = View.VISIBLE
            }
        }
    }

    private fun invoke(currentTime: String) {
        fragment.currentTime.text = currentTime
    }

    /**
     * On true, the logged-out flag is set before ApiRepository.logout, then a success dialog with
     * a close listener is shown. On false, only a generic error dialog with no listener appears.
     */
    private fun invoke(logout: Boolean) {
        if (logout) {
            DataRepository.isLoggedOut = true
            ApiRepository.logout(fragment.requireContext())
            CommonDialog()
                .message(fragment.getString(R.string.logout_success_title))
                .positiveTitle(fragment.getString(R.string.common_button_close_all))
                .onPositiveListener(LogoutDialogListener(fragment, 0))
                .show(fragment.parentFragmentManager)
        } else {
            CommonDialog()
                .title(fragment.getString(R.string.error_title_common))
                .message(fragment.getString(R.string.error_message_common))
                .positiveTitle(fragment.getString(R.string.common_button_close_all))
                .show(fragment.parentFragmentManager)
        }
    }

    private fun invoke(items: List<RecommendItem>) {
        fragment.interestsInfoValue.text =
            if (items.any { it.selected }) {
                items.filter { it.selected }.joinToString("\n") {
                    // Reuses AccountTopCallback mode 1 to get each label, and the cast relies on
                    // that mode returning a String.
                    AccountTopCallback(fragment, 1)(it) as String
                }
            } else {
                // Used for an empty list and when no item is selected.
                fragment.getString(R.string.settings_cell_no_selected)
            }
    }
}
