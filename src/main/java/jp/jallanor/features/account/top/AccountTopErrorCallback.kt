/*
 * Handles a failed account request the same way for any mode: loading is hidden, cached account
 * info is cleared and the screen switches to the ERROR view.
 */
package jp.jallanor.features.account.top

import jp.jallanor.apis.Result
import jp.jallanor.features.account.top.AccountTopFragment.AccountTopViewType

class AccountTopErrorCallback(val viewModel: AccountTopViewModel, val mode: Int) : (Any?) -> Any? {

    // Every mode handles the error the same way
    override fun invoke(value: Any?): Any? {
        // Any value that is not a Result.Error throws ClassCastException.
        invoke(value as Result.Error)
        return Unit
    }

    private fun invoke(error: Result.Error) {
        viewModel.let {
            it.hideLoading()
            it.accountInfo = null
            it.viewType.value = AccountTopViewType.ERROR
        }
    }
}
