/*
 * Holds the reading screen's state and starts its API calls through runPipeline or
 * runPipelineWithBlockLoading, most paired with an error handler and a result handler that receive
 * this view model; those handlers fill the fields and LiveData events the screen observes.
 * Collection and my-best changes reload the shared collection list in DataRepository.
 */
package jp.jallanor.features.reading

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import jp.jallanor.apis.Result
import jp.jallanor.apis.RetrofitManager
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.features.info.news.detail.CollectionResultCallback
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.ReadingMaterialDetailResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

class ReadingViewModel : BaseViewModel() {

    var material: ReadingMaterialResponseModel? = null
    val messageEvent = MutableLiveData<Event<String>>()
    val finishEvent = MutableLiveData<Event<Unit>>()
    val collectionResults = MutableLiveData<Event<Constants.CollectionResponsesResult>>()
    val errorEvent = MutableLiveData<Event<Result.Error>>()
    /** The link to share, posted by the share button while the screen is resumed. */
    val shareLinkEvent = MutableLiveData<Event<String>>()
    val relatedCache = mutableMapOf<Any, Any>()
    /**
     * Assigned inside initData's pipeline block, so it changes when that block runs rather than at
     * the call.
     */
    var materialId = ""
    /**
     * Read by loadRelated, which hides loading itself when no related source exists and this is
     * still false.
     */
    var isInitialized = false
    val noRelatedEvent = MutableLiveData<Event<Unit>>()
    /**
     * Recomputed by updateCollectionState; false when the shared collection list is absent.
     */
    val isInCollection = MutableLiveData(false)
    val isMyBest = MutableLiveData(false)
    var revue: RevueResponseModel? = null
    var detail: ReadingMaterialDetailResponseModel? = null
    var loginStatus = ApiRepository.LoginStatus.NO_LOGIN

    fun initData(context: Context, id: String) {
        runPipeline(
            false,
            {
                materialId = id
                showLoading()
                RetrofitManager.getReadingMaterialById(id)
            },
            ReadingErrorHandler(this, 0),
            ReadingCallback(this, context, 0)
        )
    }

    // Related materials come from the revue when one is set, otherwise from a random keyword.
    fun loadRelated(context: Context) {
        val revueId = detail?.revueId
        // Null when detail, its keyword block or the block's data is missing, or when the block
        // list is empty.
        val randomKeywordBlock = detail?.keywordBlock?.randomOrNull()?.data

        val keyword = if (detail == null || randomKeywordBlock == null) {
            null
        } else {
            randomKeywordBlock.name
        }

        // A non-empty revueId wins over a keyword: revueId "r1" with keyword "sea" fetches by
        // revue, passing it as the fifth argument.
        if (!revueId.isNullOrEmpty()) {
            runPipeline(
                false,
                {
                    ApiRepository.fetchReadingMaterial(null, null, null, null, revueId, null, null, null, null, null)
                },
                ReadingRetryHandler(this, 1),
                ReadingDataHandler(this, context, 1)
            )
        } else if (!keyword.isNullOrEmpty()) {
            runPipeline(
                false,
                {
                    ApiRepository.fetchReadingMaterial(null, null, null, keyword, null, null, null, null, null, null)
                },
                ReadingRetryHandler(this, 2),
                ReadingDataHandler(this, context, 2)
            )
        } else {
            // No revue and no usable keyword, including an empty name: the screen is told there is
            // nothing related.
            noRelatedEvent.value = Event(Unit)
            if (!isInitialized) {
                hideLoading()
            }
        }
    }

    fun loadThumbnails(context: Context, list: List<ReadingMaterialResponseModel.ReadingMaterial>) {
        list.forEach {
            // One bitmap load per material; each target receives both its own item and the whole
            // list.
            Glide.with(context).asBitmap().load(it.smallUrl).into(ReadingMaterialImageTarget(this, it, list))
        }
    }

    fun updateCollectionState(id: String) {
        // A match needs the id as text and the reading content type, so readingMaterialId 42
        // matches "42" only in READING entries.
        isInCollection.value =
            DataRepository.collectionListResponse?.collection?.any { it.data.readingMaterialId.toString() == id && it.content_type == CollectionType.READING.appTypeValue }
                ?: false
    }

    fun refreshCollection(model: CollectionResponseModel, show: Boolean) {
        runPipeline(
            true,
            {
                // The reloaded list goes to CollectionResultCallback together with model and show.
                ApiRepository.getCollectionList(null, null)
            },
            ReadingErrorHandler(this, 4),
            CollectionResultCallback(this, model, show, 1)
        )
    }

    /**
     * Sets or clears the material's my-best mark (the opposite of isMyBest), then reloads the
     * collection list so every screen sees the new mark.
     */
    fun postMyBest(context: Context, id: String) {
        // Inverts the current mark: true sends 0, while false or unset sends 1.
        val myBest = if (isMyBest.value == true) 0 else 1
        runPipelineWithBlockLoading(
            true,
            { postMyBestRequest(MyBestRequestModel.Collection(CollectionType.READING.appTypeValue, id, myBest)) },
            ReadingErrorHandler(this, 3),
            {
                isMyBest.value = myBest == 1
                // This reload has no error handler and only stores the new list in DataRepository.
                runPipeline(false, { ApiRepository.getCollectionList(null, null) }, null, { list ->
                    DataRepository.collectionListResponse = list
                })
            }
        )
    }
}
