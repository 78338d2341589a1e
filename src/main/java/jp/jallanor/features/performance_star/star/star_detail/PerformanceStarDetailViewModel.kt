package jp.jallanor.features.performance_star.star.star_detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.login.LoginResultHandler
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.PerformanceStarDetailInfoModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarProfile
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

class PerformanceStarDetailViewModel : BaseViewModel() {

    var starId: String? = ""
    var pendingStarName: String = ""

    val starDetail: MutableLiveData<Event<PerformanceStarDetailInfoModel>> = MutableLiveData()
    /**
     * Filled by StarDetailDataHandler from the loaded revues: a revue with any schedule not yet
     * finished (or with none) is ongoing, the rest are past works.
     */
    var ongoingAndFutureWorks: ArrayList<RevuesResponseModel.Revue> = ArrayList()
    var worksPerformedSoFar: ArrayList<RevuesResponseModel.Revue> = ArrayList()
    val starCollected = MutableLiveData(false)
    /**
     * Height-to-width ratio of each related reading's image, by reading material id (-1 when it
     * failed to load). Iteration follows insertion order.
     */
    val imageAspects = LinkedHashMap<String, Double>()
    val collectionResponse = MutableLiveData<Event<Constants.CollectionResponsesResult>>()
    val errorEvent = MutableLiveData<Event<Result.Error>>()
    /** Whether the star is one of the user's my-best items; drives the toolbar's my-best mark. */
    val myBestStatus = MutableLiveData(false)

    fun getRevues(context: Context, starId: String, starProfile: StarProfile) = runPipeline(
        false,
        {
            this@PerformanceStarDetailViewModel.starId = starId
            ApiRepository.getRevues(emptyList(), starId, null, emptyList(), null)
        },
        ErrorRetryHandler(this, 0),
        StarDetailLoader(this, context, starId, starProfile),
    )

    /**
     * The profile comes first; its image is loaded (CollectionToggleHandler kind 2), then the
     * revues and the related readings.
     */
    fun getStarById(context: Context, starId: String) {
        imageAspects.clear()
        runPipeline(
            false,
            {
                this@PerformanceStarDetailViewModel.starId = starId
                showLoading()
                ApiRepository.getStarById(starId)
            },
            ErrorEventHandler(this, 4),
            CollectionToggleHandler(this, context, starId),
        )
    }

    /**
     * Each post call sends its one item as a single-element list.
     */
    suspend fun postCollection(collection: CollectionRequestModel.Collection) = ApiRepository.postCollection(
        arrayListOf(collection)
    )

    suspend fun postDeleteCollection(collection: CollectionRequestModel.Collection) =
        ApiRepository.postDeleteCollection(arrayListOf(collection))

    suspend fun postMyBest(collection: MyBestRequestModel.Collection) = ApiRepository.postMyBest(arrayListOf(collection))


    /**
     * This also overwrites starId.
     */
    suspend fun getReadingMaterial(starId: String?): Result<ReadingMaterialResponseModel> {
        this.starId = starId
        return ApiRepository.fetchReadingMaterial(null, emptyList(), emptyList(), null, null, starId, null, null, null, null)
    }

    fun checkStarCollected(starId: String) {
        // A missing collection list or collection gives false. An item counts only when both its
        // id and its content type match, so a non-star item with the same id is ignored.
        starCollected.value = DataRepository.collectionListResponse?.collection?.any {
            it.data.id == starId && it.content_type == CollectionType.STAR.appTypeValue
        } ?: false
    }

    /**
     * Adds the star to the collection, or removes it when it is already collected; the result
     * goes to CollectionToggleHandler (kind 0 add, kind 1 remove).
     */
    fun collectionToggle(context: Context, starId: String) {
        val collection = CollectionRequestModel.Collection(CollectionType.STAR.appTypeValue, starId)
        if (starCollected.value == true) {
            runPipelineWithBlockLoading(true, { postDeleteCollection(collection) }, ErrorEventHandler(this, 2),
                CollectionToggleHandler(context, starId, this, 1))
        } else {
            runPipelineWithBlockLoading(true, { postCollection(collection) }, ErrorEventHandler(this, 2),
                CollectionToggleHandler(context, starId, this, 0))
        }
    }

    /**
     * Sets the my-best mark, or clears it when set (myBest 1); StarDetailCallback kind 0 then
     * refreshes the collection list.
     */
    fun setMyBest(context: Context, starId: String) {
        val status = DataRepository.collectionListResponse?.collection?.firstOrNull {
            it.data.id == starId && it.content_type == CollectionType.STAR.appTypeValue
        }?.myBest
        val collection = MyBestRequestModel.Collection(CollectionType.STAR.appTypeValue, starId, if (status == 1) 0 else 1)
        runPipelineWithBlockLoading(true, { postMyBest(collection) }, ErrorEventHandler(this, 3),
            StarDetailCallback(status, 0, context, this))
    }

    fun refreshCollectionList(starId: String, itemToProcess: jp.jallanor.models.CollectionResponseModel, isCollecting: Boolean) =
        runPipelineWithBlockLoading(
            true,
            { ApiRepository.getCollectionList(null, null) },
            ErrorEventHandler(this, 1),
            LoginResultHandler(this, starId, itemToProcess, isCollecting),
        )
}
