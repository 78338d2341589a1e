/*
 * On failure, clears the view model's loadingState; both kinds do the same and the argument is
 * ignored.
 */
package jp.jallanor.features.reading.related

class ReadingErrorCallback(private val viewModel: ReadingRelatedViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> viewModel.loadingState.setValue(false)
            else -> viewModel.loadingState.setValue(false)
        }
    }
}
