package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.repositories.fetchNews
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

class PerformanceInformationViewModel : BaseViewModel() {
    var revue: RevueResponseModel? = null
    /** Measured height of the information list (LayoutMeasureListener), restored with the view. */
    var selectedIndex = 0
    var readingMaterial: ReadingMaterialResponseModel? = null
    var revueId: String = ""
    /** The revue's news, shown on the news tab. */
    var revueList = ArrayList<NewsResponseModel.News>()
    /** Posted once the revue, its news and its readings (with image aspects) are in. */
    val navigationEvent = MutableLiveData<Event<Unit>>()
    /**
     * The "revue_detailed_tab" argument: while it is set, the information list is scrolled out of
     * view and loading ends only once that is done.
     */
    var errorMessage: String = ""

    val isInCollection = MutableLiveData(false)
    fun checkRevueInCollection(id: String) {
        // Both id and content type must match, so an item of another type with the same id does
        // not count. A null collection list yields false.
        val collectionInfo = DataRepository.collectionListResponse?.collection?.firstOrNull { it.data.id == id && it.content_type == CollectionType.REVUE.appTypeValue }
        isInCollection.value = collectionInfo != null
    }

    val collectionResult = MutableLiveData<Event<Constants.CollectionResponsesResult>>()

    var readingMaterials: List<ReadingMaterialResponseModel.ReadingMaterial> = emptyList()
    var readingItems: List<CollectionInnerModel.CollectionReading> = emptyList()
    val imageAspects = LinkedHashMap<String, Double>()

    val errorEvent = MutableLiveData<Event<Result.Error>>()

    /**
     * The revue first (PerformanceDetailCallback), then its news (ReadingListLoadCallback), then its
     * reading materials (CollectionCallback 3), whose images are measured before navigationEvent.
     */
    fun getRevues(context: Context, id: String) {
        // Clear the previous revue before loading, so data from an earlier id is never shown while
        // the new request runs.
        selectedIndex = 0
        revue = null
        revueList = ArrayList()
        imageAspects.clear()
        runPipeline(false, {
            showLoading()
            // Kept so that later collection refreshes re-check the revue that is currently shown.
            revueId = id
            ApiRepository.getRevue(id)
        }, PerformanceInformationErrorHandler(this, 0), PerformanceDetailCallback(this, context, id))
    }

    suspend fun getNews(revueId: String) = ApiRepository.fetchNews(emptyList(), emptyList(), revueId, null)

    suspend fun getReadingList(revueId: String) =
        ApiRepository.fetchReadingMaterial(null, emptyList(), emptyList(), null, revueId, null, null, null, null, null)

    /**
     * Reloads the collection list after an add, a delete or a my-best change; CollectionResultCallback
     * then reports the first result code of that response.
     */
    fun loadCollectionList(response: CollectionResponseModel, duplicateOnMissing: Boolean) {
        runPipelineWithBlockLoading(true, {
            ApiRepository.getCollectionList(null, null)
        }, PerformanceInformationResultErrorHandler(this, 1), CollectionResultCallback(this, response, duplicateOnMissing))
    }

    /** Adds the revue to the collection, or removes it when it is already there. */
    fun collectionToggle(context: Context) {
        val collection = CollectionRequestModel.Collection(CollectionType.REVUE.appTypeValue, revueId)
        if (isInCollection.value == true) {
            runPipelineWithBlockLoading(true, { postDeleteCollection(collection) },
                PerformanceInformationResultErrorHandler(this, 3), CollectionAddRemoveCallback(context, this, 1))
        } else {
            runPipelineWithBlockLoading(true, { postCollection(collection) },
                PerformanceInformationResultErrorHandler(this, 3), CollectionAddRemoveCallback(context, this, 0))
        }
    }

    suspend fun postCollection(collection: CollectionRequestModel.Collection) =
        ApiRepository.postCollection(arrayListOf(collection))

    suspend fun postDeleteCollection(collection: CollectionRequestModel.Collection) =
        ApiRepository.postDeleteCollection(arrayListOf(collection))

    suspend fun postMyBest(collection: MyBestRequestModel.Collection) =
        ApiRepository.postMyBest(arrayListOf(collection))

    fun buildReadingList() {
        val items = readingMaterials.map {
            // A null id becomes an empty string.
            val r = CollectionInnerModel.CollectionReading(
                it.readingMaterialId?.toString() ?: "",
                it.title,
                it.smallUrl,
                it.groupCategory ?: emptyList(),
                it.post_date,
                it.revueName ?: emptyList(),
                it.readingStatus ?: "",
                revueId = it.revueId ?: "",
                infoCategory = emptyList(),
                myBest = 0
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
