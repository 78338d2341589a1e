/*
 * Chains two loads. It stores the received news as revueList, then fetches the reading list for
 * readingId. Errors go to PerformanceInformationErrorHandler kind 1 and success goes to
 * CollectionCallback kind 3.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import jp.jallanor.features.home.collection.CollectionCallback
import jp.jallanor.models.NewsResponseModel

class ReadingListLoadCallback(
    private val viewModel: PerformanceInformationViewModel,
    private val context: Context,
    private val readingId: String
) : (NewsResponseModel) -> Unit {
    override fun invoke(newsResponseModel: NewsResponseModel): Unit = viewModel.run {
        // Null news stores an empty list.
        revueList = ArrayList(newsResponseModel.news ?: emptyList())
        runPipeline(
            false,
            { getReadingList(readingId) },
            PerformanceInformationErrorHandler(this, 1),
            CollectionCallback(this, 3, context)
        )
    }
}
