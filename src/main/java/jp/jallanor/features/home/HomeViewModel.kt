package jp.jallanor.features.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import jp.jallanor.base.BaseViewModel
import jp.jallanor.database.RealmManager
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.repositories.fetchNews
import jp.jallanor.utils.Event
import kotlin.jvm.internal.Ref

class HomeViewModel : BaseViewModel() {
    var performances: RevuesResponseModel? = null
    var news: NewsResponseModel? = null
    var importantNews: NewsResponseModel? = null
    var slidePerformances: RevuesResponseModel? = null
    var newReadings: ReadingMaterialResponseModel? = null
    var slideReadings: ReadingMaterialResponseModel? = null
    var migrationPending = false

    val navigationEvent = MutableLiveData<Event<Unit>>()
    val loadingEvent2 = MutableLiveData<Event<Boolean>>()

    /** The important news not read yet, shown on top of home. */
    val groupCategories = ArrayList<NewsResponseModel.News>()
    /** The collection (or my-best) preview at the bottom of home. */
    val recommendedItems = ArrayList<CollectionModel>()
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
                loadingState.value = true
                ApiRepository.fetchNews(emptyList(), emptyList(), null, null)
            },
            { loadingState.value = false },
            { importantNews ->
                // When data is null this is not called: nothing is saved and the migration flag
                // in preferences keeps its value.
                saveImportantNews(importantNews, context, RealmManager.getImportantReadNews())
            },
            true,
            false,
            false
        )
    }

    /**
     * Builds the collection preview from the cached collection list (DataRepository) and measures
     * the images of its revues, stars and readings first; navigationEvent rebuilds home once every
     * image has answered. migrationPending, the show-all switch of the section, is on once a
     * collection list is there. A signed-in user's list is fetched first when none is cached (a
     * confirmed login drops it, and HomeFragment calls this again then); a guest keeps no list on
     * the server, so a guest's section is ready at once.
     */
    fun loadCollections(context: Context) {
        if (DataRepository.collectionListResponse == null && ApiRepository.isLoggedIn()) {
            // A failure leaves the section as it is (no list, see-all off) rather than covering home.
            runPipeline(false, { ApiRepository.getCollectionList(null, null) }, null, { list ->
                DataRepository.collectionListResponse = list
                loadCollections(context)
            }, suppressErrorEvents = true)
            return
        }
        recommendedItems.clear()
        val response = DataRepository.collectionListResponse
        response?.collection?.forEach {
            recommendedItems.add(CollectionModel(CollectionType.getAppTypeOf(it.content_type), it.toCollectionInnerModel()))
        }
        migrationPending = response != null || !ApiRepository.isLoggedIn()
        val images = recommendedItems.filter { it.type != CollectionType.NEWS }
        if (images.isEmpty()) {
            navigationEvent.value = Event(Unit)
            return
        }
        val count = Ref.IntRef()
        for (collection in images) {
            when (val model = collection.model) {
                is CollectionInnerModel.CollectionReading -> Glide.with(context).asBitmap().load(model.imageUrl)
                    .into(CollectionReadingImageTarget(collection, count, images.size, this))
                is CollectionInnerModel.CollectionStar -> Glide.with(context).asBitmap().load(model.imageUrl)
                    .into(CollectionStarImageTarget(collection, count, images.size, this))
                is CollectionInnerModel.CollectionRevue -> Glide.with(context).asBitmap().load(model.imageUrl)
                    .into(CollectionRevueImageTarget(collection, count, images.size, this))
                else -> Unit
            }
        }
    }
}
