package jp.jallanor.features.home.collection

import android.content.Context
import androidx.lifecycle.w_2
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import kotlin.jvm.internal.Ref

class MyBestViewModel : BaseViewModel() {
    var loaded: Boolean = false
    var collectionList: List<CollectionModel> = listOf()
    var filters: List<FilterModel> = listOf()
    val collectionsLiveData = w_2<List<CollectionModel>>()
    val filteredCollections = w_2<List<CollectionModel>>()
    val starIdEvent = w_2<Event<String>>()
    val newsEvent = w_2<Event<NewsResponseModel.News>>()
    val readingIdEvent = w_2<Event<String>>()
    val revueIdEvent = w_2<Event<String>>()
    val reloadEvent = w_2<Event<Unit>>()
    var firstLoad: Boolean = true

    /**
     * Needs filters to hold at least two entries: index 0 is matched against groupCategory, index
     * 1 against the collection's type value.
     */
    fun applyFilters(context: Context) {
        var newCollections = collectionList

        val selectedCategory1 =
            filters[0].items.filter { it.enabled && it.checked }.map { it.category }
        val selectedCategory2 =
            filters[1].items.filter { it.enabled && it.checked }.map { it.category }
        val existUnSelectedCategory = filters[0].items.any { it.enabled && !it.checked }
        // Narrows only when some enabled item is unchecked. With 3 enabled and 2 checked, a
        // collection stays if any groupCategory value is one of those 2; with none checked, every
        // collection is dropped.
        if (selectedCategory1.size != filters[0].items.count { it.enabled } && existUnSelectedCategory) {
            newCollections =
                newCollections.filter { it.model.groupCategory.any { category -> category in selectedCategory1 } }
        }
        // No narrowing while every enabled type is checked; with none checked, the result is
        // empty.
        if (selectedCategory2.size != filters[1].items.count { it.enabled }) {
            newCollections =
                newCollections.filter { it.type.typeValue in selectedCategory2 }
        }
        val result = newCollections.toMutableList()
        // Only these three types are counted, so total can be smaller than result.size; other
        // types stay in result without being counted.
        val neededLoadImages =
            result.filter { it.type == CollectionType.READING || it.type == CollectionType.STAR || it.type == CollectionType.REVUE }
        val total = neededLoadImages.size
        // Shared with the image targets; the lists are posted once every image item has been counted.
        val count = Ref.IntRef()
        // Nothing to wait for, so both lists are set at once.
        if (total == 0) {
            hideLoading()
            filteredCollections.k(result)
            collectionsLiveData.k(result)
        } else {
            for (collection in result.filter { it.type == CollectionType.READING }) {
                val reading = collection.model as CollectionInnerModel.CollectionReading
                // Exact double comparison: only an item with exactly this aspect goes through an
                // image request, and any other value counts as done right away.
                if (reading.imageAspect == 0.7654320987654321) {
                    val glideRequest =
                        com.bumptech.glide.b_2.b(context)
                            .c(context)
                            .a()
                            .G(reading.imageUrl)
                    glideRequest.D(ReadingImageTarget(
                        collection,
                        count,
                        total,
                        this,
                        result
                    ), glideRequest)
                } else {
                    // Whichever step brings the shared counter to total sets both lists, so they
                    // are set once per call.
                    count.element += 1
                    if (count.element == total) {
                        hideLoading()
                        filteredCollections.k(result)
                        collectionsLiveData.k(result)
                    }
                }
            }
            for (collection in result.filter { it.type == CollectionType.STAR }) {
                val star = collection.model as CollectionInnerModel.CollectionStar
                if (star.imageAspect == 1.4135802469135803) {
                    val glideRequest =
                        com.bumptech.glide.b_2.b(context)
                            .c(context)
                            .a()
                            .G(star.imageUrl)
                    glideRequest.D(StarImageTarget(
                        collection,
                        count,
                        total,
                        this,
                        result
                    ), glideRequest)
                } else {
                    count.element += 1
                    if (count.element == total) {
                        hideLoading()
                        filteredCollections.k(result)
                        collectionsLiveData.k(result)
                    }
                }
            }
            for (collection in result.filter { it.type == CollectionType.REVUE }) {
                val revue = collection.model as CollectionInnerModel.CollectionRevue
                if (revue.imageAspect == 1.0526315789473684) {
                    val glideRequest =
                        com.bumptech.glide.b_2.b(context)
                            .c(context)
                            .a()
                            .G(revue.imageUrl)
                    glideRequest.D(RevueImageTarget(
                        collection,
                        count,
                        total,
                        this,
                        result
                    ), glideRequest)
                } else {
                    count.element += 1
                    if (count.element == total) {
                        hideLoading()
                        filteredCollections.k(result)
                        collectionsLiveData.k(result)
                    }
                }
            }
        }
    }

    /**
     * Both outcomes hide the loading indicator. On success the list is rebuilt from
     * DataRepository.collectionListResponse, not from an argument of this lambda.
     */
    fun fetchCollectionList(context: Context) {
        runPipeline(withDialog = false, request = {
            showLoading()
            ApiRepository.getCollectionList(null, null)
        }, onFailure = { e ->
            hideLoading()
            handleException(e)
        }, onSuccess = {
            hideLoading()
            loadCollections(context)
        })
    }

    fun loadCollections(context: Context) {
        val collections = arrayListOf<CollectionModel>()
        // A null response or collection gives an empty list, which disables every filter item
        // below.
        DataRepository.collectionListResponse?.collection?.forEach {
            collections.add(
                CollectionModel(
                    CollectionType.getAppTypeOf(it.content_type),
                    it.toCollectionInnerModel()
                )
            )
        }
        collectionList = collections
        reloadEvent.k(Event(Unit))
        // Built only once; later reloads reuse the same filter objects, so the user's checks
        // survive.
        if (filters.isEmpty()) {
            filters = FilterModel.FilterModelFactory.createDefaultFilters(context)
        }
        // A filter item is enabled (and checked) only while some collection matches it.
        filters[0].items.forEach { item ->
            val enabled = collectionList.any { it.model.groupCategory.any { e -> e == item.category } }
            // Checked is reset only when enabled flips, so an item that stays enabled keeps the
            // user's choice, and a newly enabled item starts checked.
            val shouldChange = item.enabled != enabled
            if (shouldChange) {
                item.enabled = enabled
                item.checked = enabled
            }
        }
        filters[1].items.forEach { item ->
            val enabled = collectionList.any { it.type.typeValue == item.category }
            val shouldChange = item.enabled != enabled
            if (shouldChange) {
                item.enabled = enabled
                item.checked = enabled
            }
        }
        applyFilters(context)
    }
}
