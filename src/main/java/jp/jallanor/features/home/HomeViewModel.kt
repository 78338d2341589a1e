package jp.jallanor.features.home

import android.content.Context
import androidx.lifecycle.w_2
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Event

class HomeViewModel : BaseViewModel() {
    var performances: RevuesResponseModel? = null
    var news: NewsResponseModel? = null
    var importantNews: NewsResponseModel? = null
    var slidePerformances: RevuesResponseModel? = null
    var newReadings: ReadingMaterialResponseModel? = null
    var slideReadings: ReadingMaterialResponseModel? = null
    var migrationPending = false

    val navigationEvent = w_2<Event<Unit>>()
    val loadingEvent2 = w_2<Event<Boolean>>()

    val groupCategories = ArrayList<String>()
    val recommendedItems = ArrayList<Any>()
    var recommendReadings: ReadingMaterialResponseModel? = null

    /**
     * Fetches news with no filters, then stores the read state only for the items marked
     * important.
     */
    fun getImportantNews(context: Context) {
        runPipeline(
            false,
            {
                // The loading flag is raised inside the request block and cleared by the block
                // after it.
                loadingState.k(true)
                ApiRepository.getNews(emptyList(), emptyList(), null, null)
            },
            { loadingState.k(false) },
            { response ->
                val importantNews = response.data
                // When data is null nothing is saved and the migration flag in preferences keeps
                // its value.
                if (importantNews != null) {
                    saveImportantNews(importantNews, context, getImportantReadNewsBlocking(context))
                }
            },
            true,
            false,
            false
        )
    }
}
