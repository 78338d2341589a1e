/*
 * Forwards an id to a target typed only as Any. Kinds 0, 1 and 2 call the target as a
 * PerformanceInformationCallback. Any other kind passes the id to the cast view's
 * gotoStarDetailClick.
 */
package jp.jallanor.features.performance_star.performance.detail

class PerformanceInformationTabIdCallback(
    private val target: Any,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(id: String) {
        when (kind) {
            1 -> {
                (target as PerformanceInformationCallback).invoke(id)
            }
            2 -> {
                (target as PerformanceInformationCallback).invoke(id)
            }
            0 -> {
                (target as PerformanceInformationCallback).invoke(id)
            }
            else -> {
                // If the target's type does not match the kind, this cast throws
                // ClassCastException.
                target as PerformanceInformationTabCastView
                target.gotoStarDetailClick.invoke(id)
            }
        }
    }
}
