package jp.jallanor.features.account.top

import jp.jallanor.base.ViewModelFactory

// Kind 0 closes the host activity; any other kind supplies the shared view model factory.
class AccountTopAction(private val fragment: AccountTopFragment, val kind: Int) :
    Function0<Any?> {
    /**
     * Declared Any: kind 0 yields Unit from finish(), and other kinds yield the ViewModelFactory
     * object.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                fragment.parentActivity.finish()
            }
            else -> {
                ViewModelFactory
            }
        }
    }
}
