/*
 * Dispatches taps on the account screen's menu rows by the kind fixed at construction, which
 * setupViews sets to the row's index in its first id list. Rows that open an outside page use
 * Utils.startBrowser and then log an open_external_url event tagged method=settings plus the url.
 * The privacy and login rows start in-app activities. Interests, FAQ and the fallback move within
 * the navigation graph. The fragment uses kinds 0 to 9; any other value opens the coupon list.
 */
package jp.jallanor.features.account.top

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import jp.jallanor.R
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.features.terms.WebViewActivity
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Utils
import androidx.navigation.fragment.findNavController

class MenuClickListener(
    private val fragment: AccountTopFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // The account-edit row leaves the app for the browser rather than opening an in-app
            // web view.
            0 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://id.theater.example/sso/login?client_id=YOUR_CLIENT_ID&response_type=token&state=new&redirect_uri=https%3A%2F%2Fid.theater.example%2Fsso%2Fcallback%3Fstate%3Dnew"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://id.theater.example/sso/login?client_id=YOUR_CLIENT_ID&response_type=token&state=new&redirect")))
            }
            1 -> {
                Utils.startBrowser(fragment.requireContext(), "https://www.pictures.example/haishin/")
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://www.pictures.example/haishin/")))
            }
            2 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://www.arts-center.example/"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://www.arts-center.example/")))
            }
            3 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://square.pictures.example/"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://square.pictures.example/")))
            }
            4 -> {
                // Title and url travel as intent extras under the keys title and url, the same
                // keys SettingsClickListener uses for the terms page.
                fragment.startActivity(
                    Intent(
                        fragment.requireContext(),
                        WebViewActivity::class.java
                    ).apply {
                        putExtra("title", fragment.getString(R.string.using_policy_button_title))
                        putExtra("url", "https://theater.example/app/privacypolicy/")
                    })
            }
            5 -> {
                // Started without a result callback, unlike logout, so nothing in this class
                // reacts when the login activity closes.
                Intent(
                    fragment.requireContext(),
                    LoginWebViewActivity::class.java
                ).apply {
                    fragment.startActivity(this)
                }
            }
            6 -> {
                // Same destination the fragment opens on its own when started for interest
                // settings; the empty Bundle carries no arguments.
                fragment.findNavController()
                    .navigate(R.id.action_to_interest_setting_1, Bundle(), null)
            }
            7 -> {
                // Same arguments that SettingsClickListener kind 5 uses for members who are not
                // standard.
                fragment.findNavController()
                    .navigate(ActionToWebViewArgs().setNeedJumpBrowser(true))
            }
            8 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://theater.example/beginner/"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://theater.example/beginner/")))
            }
            9 -> {
                Utils.startBrowser(
                    fragment.requireContext(),
                    "https://shop.pictures.example/shop/pages/ebooks.aspx"
                )
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "open_external_url", arrayOf(Pair("method", "settings"), Pair("url", "https://shop.pictures.example/shop/pages/ebooks.aspx")))
            }
            else -> {
                // ActionOnlyNavDirections carries an action id with no arguments.
                fragment.findNavController()
                    .navigate(ActionOnlyNavDirections(R.id.action_fragment_account_top_to_couponListFragment))
            }
        }
    }
}
