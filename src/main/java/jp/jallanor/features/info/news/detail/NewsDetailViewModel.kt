/*
 * Holds one news item's detail screen state and adds it to or removes it from the user's
 * collection. updateCollectedState derives collected from the repository's cached collection list,
 * and toggleCollection reads that flag to choose between the add and delete requests, so the flag
 * should be refreshed before a toggle.
 */
package jp.jallanor.features.info.news.detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

class NewsDetailViewModel : BaseViewModel() {
    var news: NewsResponseModel.News? = null
    val collected = MutableLiveData(false)

    val collectEvent = MutableLiveData<Event<Boolean>>()
    val collectionResponse = MutableLiveData<Event<Constants.CollectionResponsesResult>>()
    val errorEvent = MutableLiveData<Event<Result.Error>>()

    fun updateCollectedState() {
        // A missing news or url becomes the text "null" here.
        val newsUrl = news?.url.toString()
        // Yields false when the cached list or its collection is null, and true only for a
        // news-type entry whose url matches.
        collected.value =
            DataRepository.collectionListResponse?.collection?.any { it.data.url == newsUrl && it.content_type == CollectionType.NEWS.appTypeValue } == true
    }

    fun toggleCollection(context: Context) {
        // A null flag counts as not added, so the toggle sends an add request.
        val isAdded = collected.value == true
        showLoadingDialog()

        val collection = CollectionRequestModel.Collection(
            type = CollectionType.NEWS.appTypeValue,
            contentUrl = news?.url
        )
        // A success reloads the collection list (CollectionToggleCallback); an error posts
        // errorEvent and hides the dialog.
        if (!isAdded) {
            runPipelineWithBlockLoading(
                false,
                block = { postCollectionRequest(collection) },
                onError = NewsDetailResultCallback(this, 0),
                onSuccess = CollectionToggleCallback(context, this, 0)
            )
        } else {
            runPipelineWithBlockLoading(
                false,
                block = { postDeleteCollectionRequest(collection) },
                onError = NewsDetailResultCallback(this, 1),
                onSuccess = CollectionToggleCallback(context, this, 1)
            )
        }
    }
}
