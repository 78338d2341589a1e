/*
 * Ignores the value it receives and, for every kind, only hides the view model's loading state.
 */
package jp.jallanor.features.performance_star.star.star_detail

class ErrorRetryHandler(
    val viewModel: PerformanceStarDetailViewModel,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                viewModel.hideLoading()
            }
            else -> {
                viewModel.hideLoading()
            }
        }
    }
}
