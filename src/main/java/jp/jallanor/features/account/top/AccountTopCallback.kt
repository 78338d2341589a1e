/*
 * Turns one incoming value into an account-screen update, chosen by the integer mode given at
 * construction. Mode 0 takes a login status, records it on the fragment's view model, and starts
 * the account-info or interest loads. Mode 1 resolves a recommend item to a label. Mode 2 may show
 * a blocking time-error dialog. Any other mode writes the selected interest groups into the
 * fragment's text view.
 */
package jp.jallanor.features.account.top

import jp.jallanor.R
import jp.jallanor.features.account.top.AccountTopFragment.AccountTopViewType
import jp.jallanor.features.recommend.GroupItem
import jp.jallanor.features.recommend.RecommendItem
import jp.jallanor.repositories.ApiRepository.LoginStatus
import jp.jallanor.views.CommonDialog

class AccountTopCallback(val fragment: AccountTopFragment, val mode: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0 -> invoke(value as LoginStatus)
            1 -> invoke(value as RecommendItem)
            2 -> invoke(value as Boolean)
            else -> invoke(value as List<GroupItem>)
        }
    }

    private fun invoke(loginStatus: LoginStatus) {
        fragment.viewModel.let { viewModel ->
            val context = fragment.requireContext()
            // Set on every status; AccountTopViewUpdater shows the scroll view only once this flag
            // is true.
            viewModel.isUpdating = true
            when (loginStatus) {
                LoginStatus.NO_LOGIN -> {
                    viewModel.loginStatus = LoginStatus.NO_LOGIN
                    viewModel.accountInfo = null
                    viewModel.viewType.value = AccountTopViewType.GUEST
                }
                LoginStatus.LOGIN -> {
                    // Account info is fetched only on a change into LOGIN, so repeated LOGIN
                    // values do not refetch; viewType is not set in this branch.
                    if (viewModel.loginStatus != LoginStatus.LOGIN) {
                        viewModel.loginStatus = LoginStatus.LOGIN
                        viewModel.getAccountInfo(context)
                    }
                }
                LoginStatus.SIMPLE_LOGIN -> {
                    viewModel.loginStatus = LoginStatus.SIMPLE_LOGIN
                    viewModel.accountInfo = null
                    viewModel.viewType.value = AccountTopViewType.SIMPLE_MEMBER
                }
                else -> Unit
            }
            // Runs for every status, including the ignored ones.
            viewModel.loadInterestSettings(context)
        }
    }

    private fun invoke(item: RecommendItem): String {
        // item.position is used as a string resource id.
        return fragment.getString(item.position)
    }

    private fun invoke(showTimeError: Boolean) {
        if (showTimeError) {
            CommonDialog()
                .message(fragment.getString(R.string.settings_account_stage_info_api_time_error_title))
                .negativeTitle(fragment.getString(R.string.common_button_close_all))
                .isCancelable(false)
                .onNegativeListener(AccountTopDialogListener(fragment, 1))
                .show(fragment.parentFragmentManager)
        }
    }

    /**
     * Selected group names come one per line, then the "other" text, then the "none" text.
     * Example: groups A and B selected, isOtherSelected true, isNoneSelected false gives "A\nB\n"
     * plus the other text. If nothing applies, the no-selection label is shown.
     */
    private fun invoke(items: List<GroupItem>) {
        fragment.let { fragment ->
            var text = items.filter { it.selected }.joinToString("\n") {
                it.name
            }
            // A newline is added only as a separator after existing text, so the result never
            // starts with a blank line.
            text =
                if (text.isNotEmpty() && fragment.viewModel.isOtherSelected) {
                    "$text\n"
                } else {
                    text
                }
            text = text +
                if (fragment.viewModel.isOtherSelected) {
                    fragment.getString(R.string.recommend_setting_first_other_text)
                } else {
                    ""
                }
            text =
                if (text.isNotEmpty() && fragment.viewModel.isNoneSelected) {
                    "$text\n"
                } else {
                    text
                }
            text = text +
                if (fragment.viewModel.isNoneSelected) {
                    fragment.getString(R.string.recommend_setting_first_none_text_android)
                } else {
                    ""
                }
            if (text.isEmpty()) {
                text = fragment.getString(R.string.settings_cell_no_selected)
            }
            fragment.interestsGroupValue.text = text
        }
    }
}
