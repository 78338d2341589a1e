/*
 * Keeps the full collection list and two filter groups for the my-best screen. loadCollections
 * rebuilds the list from DataRepository, adjusts the filter items to what the list contains and
 * then calls applyFilters. applyFilters narrows the list. For READING, STAR and REVUE entries it
 * may first start Glide bitmap loads, and it posts the result to both list LiveData fields once
 * its shared counter reaches the number of such entries. The Event fields carry one-shot
 * navigation requests that the handler classes set.
 */
package jp.jallanor.features.home.collection

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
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
    /**
     * The unfiltered list from the last loadCollections call; CollectionListHandler also reads it
     * to tell "no data" apart from "nothing matches".
     */
    var collectionList: List<CollectionModel> = listOf()
    /**
     * Index 0 holds group categories and index 1 holds type values; applyFilters indexes both, so
     * it needs at least two groups.
     */
    var filters: List<FilterModel> = listOf()
    val collectionsLiveData = MutableLiveData<List<CollectionModel>>()
    val filteredCollections = MutableLiveData<List<CollectionModel>>()
    val starIdEvent = MutableLiveData<Event<String>>()
    val newsEvent = MutableLiveData<Event<NewsResponseModel.News>>()
    val readingIdEvent = MutableLiveData<Event<String>>()
    val revueIdEvent = MutableLiveData<Event<String>>()
    val reloadEvent = MutableLiveData<Event<Unit>>()
    var firstLoad: Boolean = true
    /** The opening tab and its screen event are settled once per view model. */
    var isScreenEventLogged = false

    fun applyFilters(context: Context) {
        var newCollections = collectionList

        // Only items that are both enabled and checked count as selected; disabled items are
        // ignored on both sides of the comparisons below.
        val selectedCategory1 =
            filters[0].items.filter { it.isEnabled && it.isChecked }.map { it.category }
        val selectedCategory2 =
            filters[1].items.filter { it.isEnabled && it.isChecked }.map { it.category }
        val existUnSelectedCategory = filters[0].items.any { it.isEnabled && !it.isChecked }
        // The category filter applies only when some enabled item is unchecked. For example, with
        // 3 enabled items and 2 checked, entries survive if any of their groupCategory values is
        // one of those 2. With all 3 checked, nothing is removed, and with none checked, every
        // entry is removed.
        if (selectedCategory1.size != filters[0].items.count { it.isEnabled } && existUnSelectedCategory) {
            newCollections =
                newCollections.filter { it.model.groupCategory.any { category -> category in selectedCategory1 } }
        }
        // Same rule for types, matched against each entry's type.typeValue; an entry has one type,
        // so this is a single membership test.
        if (selectedCategory2.size != filters[1].items.count { it.isEnabled }) {
            newCollections =
                newCollections.filter { it.type.typeValue in selectedCategory2 }
        }
        val result = ArrayList(newCollections)
        val neededLoadImages =
            result.filter { it.type == CollectionType.READING || it.type == CollectionType.STAR || it.type == CollectionType.REVUE }
        val total = neededLoadImages.size
        // Shared with the image targets; the lists are posted once every image item has been counted.
        val count = Ref.IntRef()
        // With no image-bearing entries, the result is posted at once, and both LiveData fields
        // receive the same list.
        if (total == 0) {
            hideLoading()
            filteredCollections.value = result
            collectionsLiveData.value = result
        } else {
            // Entries are walked by type (readings, then stars, then revues), not in list order.
            // An entry whose imageAspect equals the fixed constant exactly starts a Glide load
            // into a target given the counter, total and result. Any other entry is counted at
            // once.
            for (collection in result.filter { it.type == CollectionType.READING }) {
                val reading = collection.model as CollectionInnerModel.CollectionReading
                if (reading.imageAspect == 0.7654320987654321) {
                    Glide.with(context)
                        .asBitmap()
                        .load(reading.imageUrl)
                        .into(ReadingImageTarget2(collection, count, total, this, result))
                } else {
                    count.element += 1
                    // Posting happens on the increment that makes count equal total. For example,
                    // with total 3 and one entry sent to Glide, the two direct increments reach
                    // only 2, so this branch does not post and the list waits on the image target.
                    if (count.element == total) {
                        hideLoading()
                        filteredCollections.value = result
                        collectionsLiveData.value = result
                    }
                }
            }
            for (collection in result.filter { it.type == CollectionType.STAR }) {
                val star = collection.model as CollectionInnerModel.CollectionStar
                if (star.imageAspect == 1.4135802469135803) {
                    Glide.with(context)
                        .asBitmap()
                        .load(star.imageUrl)
                        .into(StarImageTarget2(collection, count, total, this, result))
                } else {
                    count.element += 1
                    if (count.element == total) {
                        hideLoading()
                        filteredCollections.value = result
                        collectionsLiveData.value = result
                    }
                }
            }
            for (collection in result.filter { it.type == CollectionType.REVUE }) {
                val revue = collection.model as CollectionInnerModel.CollectionRevue
                if (revue.imageAspect == 1.0526315789473684) {
                    Glide.with(context)
                        .asBitmap()
                        .load(revue.imageUrl)
                        .into(RevueImageTarget2(collection, count, total, this, result))
                } else {
                    count.element += 1
                    if (count.element == total) {
                        hideLoading()
                        filteredCollections.value = result
                        collectionsLiveData.value = result
                    }
                }
            }
        }
    }

    /**
     * Both outcomes hide the loading indicator. On success the list is stored in DataRepository
     * (CollectionCallback 0) and rebuilt from there.
     */
    fun fetchCollectionList(context: Context) {
        runPipeline(false, {
            showLoading()
            ApiRepository.getCollectionList(null, null)
        }, {
            hideLoading()
        }, {
            hideLoading()
            CollectionCallback(this, 0, context).invoke(it)
        })
    }

    /**
     * Must run before applyFilters can succeed, since it creates the filters on its first call.
     */
    fun loadCollections(context: Context) {
        val collections = arrayListOf<CollectionModel>()
        // A null response or null collection leaves the list empty, which then disables every
        // filter item.
        DataRepository.collectionListResponse?.collection?.forEach {
            collections.add(
                CollectionModel(
                    CollectionType.getAppTypeOf(it.content_type),
                    it.toCollectionInnerModel()
                )
            )
        }
        collectionList = collections
        // The reload event fires before filters are adjusted and before the filtered lists are
        // posted.
        reloadEvent.value = Event(Unit)
        // Default filters are built only once per view model, so checked states carry over to
        // later reloads.
        if (filters.isEmpty()) {
            filters = FilterModel.FilterModelFactory.createDefaultFilters(context)
        }
        // A filter item is enabled (and checked) only while some collection matches it.
        filters[0].items.forEach { item ->
            val enabled = collectionList.any { it.model.groupCategory.any { e -> e == item.category } }
            // State changes only when availability flips. A still-available item keeps the user's
            // checked choice, a newly available item comes back checked, and an item with no
            // matching entries becomes disabled and unchecked.
            val shouldChange = item.isEnabled != enabled
            if (shouldChange) {
                item.isEnabled = enabled
                item.isChecked = enabled
            }
        }
        filters[1].items.forEach { item ->
            val enabled = collectionList.any { it.type.typeValue == item.category }
            val shouldChange = item.isEnabled != enabled
            if (shouldChange) {
                item.isEnabled = enabled
                item.isChecked = enabled
            }
        }
        // Always ends by re-running the filters, so each reload posts a fresh filtered list.
        applyFilters(context)
    }
}
