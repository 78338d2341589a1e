package jp.jallanor.base

import jp.jallanor.utils.SharedPreferences

/**
 * Fragment-bound action: creates the preferences or runs the fragment's back action.
 *
 * @param fragment The fragment the action works on.
 * @param callerElement Selects which action is performed.
 */
class SharedPreferencesProvider(private val fragment: BaseFragment, private val callerElement: Int) : () -> Any? {
    /**
     * callerElement 0 returns a new SharedPreferences; any other value runs the fragment's back
     * action (onReady) and returns Unit.
     */
    override fun invoke(): Any? = when (callerElement) {
        0 -> SharedPreferences(fragment.requireContext())
        else -> {
            fragment.onReady()
            Unit
        }
    }
}
