package jp.jallanor.features.reading.related

class ReadingErrorCallback(private val viewModel: ReadingRelatedViewModel, private val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            // Both kinds only clear the loading state and ignore p1.
            0 -> viewModel.loadingState.k(false)
            else -> viewModel.loadingState.k(false)
        }
    }
}
