package jp.jallanor.features.performance_star.star.star_detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.login.LoginResultHandler
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.models.PerformanceStarDetailInfoModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarProfile
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

class PerformanceStarDetailViewModel : BaseViewModel() {

    var starId: String? = ""
    var pendingStarId: String = ""

    val starDetail: MutableLiveData<Event<PerformanceStarDetailInfoModel>> = MutableLiveData()
    var revues: ArrayList<RevuesResponseModel> = ArrayList()
    var collections: ArrayList<CollectionResponseModel> = ArrayList()
    val starCollected = MutableLiveData(false)
    /**
     * Iteration follows insertion order.
     */
    val collectionMap = LinkedHashMap<String, CollectionResponseModel>()
    val collectionResponse = MutableLiveData<Event<Constants.CollectionResponsesResult>>()
    val errorEvent = MutableLiveData<Event<Result.Error>>()
    val loading = MutableLiveData(false)

    fun getRevues(context: Context?, starId: String?, starProfile: StarProfile) = runPipeline(
        showLoading = false,
        apiCall = {
            this@PerformanceStarDetailViewModel.starId = starId
            ApiRepository.getRevues(emptyList(), starId, null, emptyList(), null)
        },
        errorHandler = ErrorRetryHandler(this, 0),
        responseHandler = StarDetailLoader(this, context, starId, starProfile),
    )

    fun getStarById(context: Context?, starId: String?) = runPipeline(
        showLoading = false,
        apiCall = {
            this@PerformanceStarDetailViewModel.starId = starId
            showLoading()
            ApiRepository.getStarById(starId)
        },
        errorHandler = ErrorEventHandler(this, 4),
        responseHandler = CollectionToggleHandler(this, context, starId),
    )

    /**
     * Each post call sends its one item as a single-element list.
     */
    suspend fun postCollection(collection: CollectionRequestModel.Collection) = ApiRepository.postCollection(
        collections = arrayListOf(collection)
    )

    suspend fun postDeleteCollection(collection: CollectionRequestModel.Collection) =
        ApiRepository.postDeleteCollection(collections = arrayListOf(collection))

    suspend fun postMyBest(collection: MyBestRequestModel.Collection) = ApiRepository.postMyBest(arrayListOf(collection))


    /**
     * This also overwrites starId. The result is untyped, so callers must cast it.
     */
    suspend fun getReadingMaterial(starId: String?): Any? {
        this.starId = starId
        return ApiRepository.getReadingMaterial(emptyList(), emptyList(), null, null, starId, null, null, null)
    }

    fun checkStarCollected(starId: String) {
        // A missing collection list or collection gives false. An item counts only when both its
        // id and its content type match, so a non-star item with the same id is ignored.
        starCollected.k(DataRepository.collectionList?.collection?.any {
            it?.data?.id == starId && it.content_type == CollectionType.STAR.appTypeValue
        } ?: false)
    }

    fun refreshCollectionList(starId: String?, itemToProcess: CollectionResponseModel?, isCollecting: Boolean) =
        runPipelineWithBlockLoading(
            showLoading = true,
            apiCall = { ApiRepository.getCollectionList(null, null) },
            errorHandler = ErrorEventHandler(this, 1),
            responseHandler = LoginResultHandler(this, starId, itemToProcess, isCollecting),
        )
}
