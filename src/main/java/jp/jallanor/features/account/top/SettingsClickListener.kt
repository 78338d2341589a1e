/*
 * Dispatches taps on the settings rows by kind, the row's index in the second id list of
 * AccountTopFragment.setupViews. Outside links open through Utils.startBrowser and log an
 * open_external_url event. Terms, licences and notice settings stay in the app. The delete-account
 * and notice rows first read the fragment's shared view model, and logout asks through a
 * CommonDialog. Logout continues in LogoutDialogListener and ends in the fragment's startForResult
 * callback.
 */
package jp.jallanor.features.account.top

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import jp.jallanor.R
import jp.jallanor.features.terms.WebViewActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog
import androidx.navigation.fragment.findNavController

class SettingsClickListener(private val fragment: AccountTopFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://www.pictures.example/channel"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://www.pictures.example/channel")))
            }
            1 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://www.music-school.example/"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://www.music-school.example/")))
            }
            2 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://wifi-deeplink.railway.example/app/wifi_autoconnect_android/?app=3"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://wifi-deeplink.railway.example/app/wifi_autoconnect_android/?app=3")))
            }
            3 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireContext(),
                        WebViewActivity::class.java
                    ).apply {
                        putExtra("title", fragment.getString(R.string.using_terms_button_title))
                        putExtra("url", "https://theater.example/app/terms/")
                    })
            }
            // The event is logged before launch. The title is set before startActivity so the
            // licence list opens under it.
            4 -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "license_screen", arrayOf(), "OssLicensesMenuActivity", true)
                OssLicensesMenuActivity.setActivityTitle(fragment.getString(R.string.settings_cell_title_license))
                fragment.startActivity(Intent(fragment.requireContext(), OssLicensesMenuActivity::class.java))
            }
            5 -> {
                // viewType.value is null until the view model first emits. So null, GUEST,
                // SIMPLE_MEMBER and ERROR all take the else branch to the in-app web view with
                // setNeedJumpBrowser(true). Only a standard member is sent to the browser.
                if (fragment.viewModel.viewType.value == AccountTopFragment.AccountTopViewType.STANDARD_MEMBER) {
                    Utils.startBrowser(fragment.requireContext(), "https://id.theater.example/sso/login?client_id=YOUR_CLIENT_ID&response_type=token&state=new&redirect_uri=https%3A%2F%2Fid.theater.example%2Fsso%2Fcallback%3Fstate%3Dnew")
                    AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url",
                        "https://id.theater.example/sso/login?client_id=YOUR_CLIENT_ID&response_type=token&state=new&redirect"
                    )))
                } else {
                    fragment.findNavController().navigate(ActionToWebViewArgs().setNeedJumpBrowser(true))
                }
            }
            6 -> {
                // No negative listener is set, so cancel only closes the dialog. Confirm runs
                // LogoutDialogListener kind 1, which opens the logout page; only its RESULT_OK
                // reaches viewModel.toLogout.
                CommonDialog()
                    .title(fragment.getString(R.string.settings_logout_title))
                    .message(fragment.getString(R.string.settings_logout_description))
                    .negativeTitle(fragment.getString(R.string.settings_logout_cancel))
                    .positiveTitle(fragment.getString(R.string.settings_logout_confirm))
                    .onPositiveListener(LogoutDialogListener(fragment, 1))
                    .show(fragment.parentFragmentManager)
            }
            7 -> {
                // Any status other than LOGIN, including null, shows the login prompt instead. The
                // notice-setting screen receives isRecommendSet under the key friend.
                if (fragment.viewModel.loginStatus == ApiRepository.LoginStatus.LOGIN) {
                    fragment.findNavController()
                        .navigate(
                            R.id.action_to_notice_setting,
                            bundleOf(
                                Pair("friend", fragment.viewModel.isRecommendSet)
                            )
                        )
                } else {
                    // Confirming hands over to AccountTopDialogListener kind 0; cancelling only
                    // dismisses.
                    CommonDialog()
                        .title(fragment.getString(R.string.goto_login_title))
                        .message(fragment.getString(R.string.goto_login_message))
                        .positiveTitle(fragment.getString(R.string.goto_login_button))
                        .negativeTitle(fragment.getString(R.string.search_cancel))
                        .onPositiveListener(AccountTopDialogListener(fragment, 0))
                        .show(fragment.parentFragmentManager)
                }
            }
            8 -> {
                Utils.startBrowser(fragment.requireContext(), "https://theater.example")
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://theater.example")))
            }
            9 -> {
                Utils.startBrowser(fragment.requireContext(), "https://shop.pictures.example/shop/")
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://shop.pictures.example/shop/")))
            }
            else -> {
                // Kinds outside 0 to 9 set the host window to full brightness, where 1.0 is the
                // top of the platform's 0 to 1 range. Changing the copy returned by
                // window.attributes has no effect until it is assigned back, which is why the
                // attributes are read, modified and then set again.
                val param = fragment.requireActivity().window.attributes
                param.screenBrightness = 1.0F
                fragment.requireActivity().window.attributes = param
            }
        }
    }
}
