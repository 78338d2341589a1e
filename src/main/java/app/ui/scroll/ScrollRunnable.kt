/*
 * When run, applies a stored vertical offset, scrollY, to one of three targets chosen by mode. The
 * target must be of the type its mode expects, or the cast throws.
 */
package app.ui.scroll

import android.view.View
import com.google.android.material.sidesheet.SideSheetBehavior
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabCastView
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationTabWorkerView

// mode picks the target: 0 side sheet behavior, 1 cast tab view, otherwise worker tab view
class ScrollRunnable(
    val target: Any,
    val scrollY: Int,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val behavior = target as SideSheetBehavior<View>
                // The side sheet branch does nothing when behavior.p holds no view. Otherwise it
                // passes that view and scrollY to behavior.h with false.
                behavior.p.get()?.let { sheet ->
                    behavior.h(sheet, scrollY, false)
                }
            }
            1 -> {
                (target as PerformanceInformationTabCastView).scrollView.scrollTo(0, scrollY)
            }
            else -> {
                (target as PerformanceInformationTabWorkerView).scrollView.scrollTo(0, scrollY)
            }
        }
    }
}
