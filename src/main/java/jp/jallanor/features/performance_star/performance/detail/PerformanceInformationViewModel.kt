package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import androidx.lifecycle.w_2
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

class PerformanceInformationViewModel : BaseViewModel() {
    var revue: RevueResponseModel? = null
    var selectedIndex = 0
    var readingMaterial: ReadingMaterialResponseModel? = null
    var revueId: String = ""
    var revueList = ArrayList<RevueResponseModel>()
    val navigationEvent = w_2<Event<Unit>>()

    val isInCollection = w_2(false)
    fun checkRevueInCollection(id: String) {
        // Both id and content type must match, so an item of another type with the same id does
        // not count. A null collection list yields false.
        val collectionInfo = DataRepository.collectionList?.collection?.firstOrNull { it.data.id == id && it.content_type == CollectionType.REVUE.appTypeValue }
        isInCollection.k(collectionInfo != null)
    }

    val collectionResult = w_2<Event<Constants.CollectionResponsesResult>>()

    var readingMaterials: List<ReadingMaterialResponseModel.ReadingMaterial> = emptyList()
    var readingItems: List<CollectionInnerModel.CollectionReading> = emptyList()
    val imageAspects = LinkedHashMap<String, Double>()

    val errorEvent = w_2<Event<Result.Error>>()
    var titleText: String = ""
    val isProcessing = w_2(false)

    fun getRevues(context: Context, id: String) {
        // Clear the previous revue before loading, so data from an earlier id is never shown while
        // the new request runs.
        selectedIndex = 0
        revue = null
        revueList = ArrayList()
        runPipeline(false, {
            onStartRequest()
            // Kept so that later collection refreshes re-check the revue that is currently shown.
            revueId = id
            ApiRepository.getRevue(id)
        }, { error ->
            errorEvent.k(Event(error))
        }, { result ->
            revue = result
            revueList.add(result)
            // These three run only after the revue itself has loaded; if getRevue fails, none of
            // them is requested.
            checkRevueInCollection(id)
            getNews(id)
            getReadingList(id)
        }, true, false)
    }

    fun getNews(revueId: String) {
        runPipeline(false, {
            ApiRepository.getNewsList(news_type__in = emptyList(), revue__in = emptyList(), content__contains = revueId, scrollId = null)
        }, { error ->
            errorEvent.k(Event(error))
        }, { })
    }

    fun getReadingList(revueId: String) {
        runPipeline(false, {
            onStartRequest()
            ApiRepository.getReadingMaterials(revueId = revueId)
        }, { error ->
            errorEvent.k(Event(error))
        }, { result ->
            readingMaterial = result
            // A null list becomes empty, so the reading items are cleared rather than left stale.
            readingMaterials = result.readingMaterial ?: emptyList()
            buildReadingList()
        })
    }

    fun getCollectionList(request: CollectionResponseModel, isRemove: Boolean) {
        runPipelineWithBlockLoading(true, {
            ApiRepository.getCollectionList(null, null)
        }, { error ->
            errorEvent.k(Event(error))
        }, { result ->
            DataRepository.collectionList = result
            // Recompute the flag from the refreshed list, so it reflects the add or remove that
            // was just made.
            checkRevueInCollection(revueId)
            collectionResult.k(Event(Constants.CollectionResponsesResult(request, isRemove)))
        })
    }

    /**
     * On success the whole collection list is fetched again, with isRemove false, before any
     * result is published.
     */
    fun postCollection(collection: CollectionRequestModel.Collection) {
        runPipelineWithBlockLoading(true, {
            ApiRepository.postCollection(collections = arrayListOf(collection))
        }, { error ->
            errorEvent.k(Event(error))
        }, { result ->
            getCollectionList(result, false)
        })
    }

    /**
     * Same flow as postCollection, but the result is published with isRemove true.
     */
    fun postDeleteCollection(collection: CollectionRequestModel.Collection) {
        runPipelineWithBlockLoading(true, {
            ApiRepository.deleteCollection(collections = arrayListOf(collection))
        }, { error ->
            errorEvent.k(Event(error))
        }, { result ->
            getCollectionList(result, true)
        })
    }

	fun postMyBest(collection: MyBestRequestModel.Collection) {
		runPipelineWithBlockLoading(true, {
			ApiRepository.postMyBest(collections = arrayListOf(collection))
		}, { error ->
			errorEvent.k(Event(error))
		}, { })
	}

    fun buildReadingList() {
        val items = readingMaterials.map {
            // A null id becomes an empty string.
            val id = it.readingMaterialId?.toString() ?: ""
            val smallUrl = it.smallUrl
            val title = it.title
            val postDate = it.post_date
            val groupCategory = it.groupCategory ?: emptyList()
            val revueName = it.revueName ?: emptyList()
            val readingStatus = it.readingStatus ?: ""
            val materialRevueId = it.revueId ?: ""
            val r = CollectionInnerModel.CollectionReading(
                id = id,
                title = title,
                thumbnail_url = smallUrl,
                groupCategory = groupCategory,
                post_date = postDate,
                revue = revueName,
                reading_status = readingStatus,
                revueId = materialRevueId,
                tags = emptyList(),
                favorite = 0
            )
            // Use the cached image aspect ratio when one is known
            val aspect = imageAspects[it.readingMaterialId.toString()] ?: 0.0
            // Zero means no ratio is cached, so the model keeps its own default.
            if (aspect > 0.0) {
                r.imageAspect = aspect
            }
            r
        }
        readingItems = items
    }
}
