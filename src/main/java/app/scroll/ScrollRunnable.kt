/*
 * Runs as a Runnable. Kind 0 selects index value on an ItemSelector, and any other kind scrolls
 * the cast view's scrollView to vertical position value.
 */
package app.scroll

import app.selection.ItemSelector
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabCastView

/**
 * Runs the action picked by [kind] on [target] with [value].
 */
class ScrollRunnable(val target: Any,
                     val value: Int, val kind: Int)
        : java.lang.Runnable  {
    override fun run() {
        when(kind) {
            0->(target as ItemSelector).select(value)
            else-> {
                val scrollView = (target as PerformanceInformationTabCastView).scrollView
                // scrollTo is absolute: x is reset to 0 and y becomes value, not an offset from
                // the current position.
                scrollView.scrollTo(0, value)
            }
        }
    }
}
