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

/**
 * Holds one news item and whether it is in the user's collection; toggleCollection adds or removes
 * it.
 */
class NewsDetailViewModel : BaseViewModel() {
    var news: NewsResponseModel.News? = null
    val collected = MutableLiveData(false)

    val collectEvent = MutableLiveData<Event<Boolean>>()
    val collectionResponse = MutableLiveData<Event<Constants.CollectionResponsesResult>>()
    val errorEvent = MutableLiveData<Event<Result.Error>>()

    fun updateCollectedState() {
        val newsUrl = news?.url.toString()
        // True only when the stored collection has a NEWS entry with the same url; a missing
        // collection counts as not collected.
        collected.value =
            DataRepository.localCollected?.collection?.any { it.data.url == newsUrl && it.content_type == CollectionType.NEWS.appTypeValue } == true
    }

    fun toggleCollection(context: Context) {
        // The current state decides the request: not collected sends an add, collected sends a
        // delete.
        val isAdded = collected.value == true
        showLoadingDialog()

        if (!isAdded) {
            val collection = CollectionRequestModel.Collection(
                contentType = CollectionType.NEWS.appTypeValue,
                newsUrl = news?.url
            )
            runPipelineWithBlockLoading(
                false,
                request = {
                    postCollection(collection)
                },
                onResult = {
                    when (it) {
                        is Result.Success -> {
                            // The response is stored before collectEvent fires, so a handler that
                            // reads DataRepository sees it.
                            DataRepository.savePostResponse(it.data)
                            // true means the item was added; the delete branch sends false.
                            collectEvent.value = Event(true)
                        }
                        is Result.Error -> errorEvent.value = Event(it)
                    }
                },
                onFinish = {
                    collectionResponse.value =
                        Event(
                            Constants.CollectionResponsesResult(
                                it,
                                Constants.Collection.NEWS,
                                Constants.Collection.ADD,
                                null
                            )
                        )
                }
            )
        } else {
            // Same payload as the add branch; only the request differs.
            val collection = CollectionRequestModel.Collection(
                contentType = CollectionType.NEWS.appTypeValue,
                newsUrl = news?.url
            )
            runPipelineWithBlockLoading(
                false,
                request = {
                    postDeleteCollection(collection)
                },
                onResult = {
                    when (it) {
                        is Result.Success -> {
                            DataRepository.savePostResponse(it.data)
                            collectEvent.value = Event(false)
                        }
                        is Result.Error -> errorEvent.value = Event(it)
                    }
                },
                onFinish = {
                    collectionResponse.value =
                        Event(
                            Constants.CollectionResponsesResult(
                                it,
                                Constants.Collection.NEWS,
                                Constants.Collection.REMOVE,
                                null
                            )
                        )
                }
            )
        }
    }
}
