/*
 * Forwards a cast id. Kind 0 calls the target as a PerformanceInformationCallback, and any other
 * kind passes the id to the cast view's gotoStarDetailClick.
 */
package jp.jallanor.features.performance_star.performance.detail

class PerformanceInformationTabCastIdCallback(
    private val target: Any,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(castId: String): Unit = when (kind) {
        0 -> {
            (target as PerformanceInformationCallback).invoke(castId)
            Unit
        }
        else -> {
            // If the target's type does not match the kind, this throws ClassCastException.
            target as PerformanceInformationTabCastView
            target.gotoStarDetailClick.invoke(castId)
            Unit
        }
    }
}
