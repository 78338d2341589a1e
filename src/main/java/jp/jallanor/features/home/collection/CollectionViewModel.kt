/*
 * Builds the collection screen's list and publishes it through LiveData. getCollectionList asks
 * the server when logged in and passes the response to the transition handler. loadCollections
 * turns DataRepository's cached response into CollectionModel items, creates the default filters
 * once and updates which filter items are enabled. applyFilters then narrows the list by the
 * checked group and type filters. For reading, star and revue items it waits on image targets
 * before posting the list. collections and filters are shared state, so applyFilters relies on
 * loadCollections having set both first.
 */
package jp.jallanor.features.home.collection

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.collection_transition.CollectionTransitionHandler
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import kotlin.jvm.internal.Ref

class CollectionViewModel : BaseViewModel() {

    /**
     * Receives the filtered list only once every pending image item has been counted, or at once
     * when none needs an image.
     */
    val collectionListLiveData = MutableLiveData<List<CollectionModel>>()
    /**
     * True when the filters hide every item although DataRepository still holds collections.
     */
    val showEmptyLiveData = MutableLiveData<Boolean>()

    var collections: List<CollectionModel> = emptyList()
        private set

    var initial = true

    // filters[0] holds the group categories, filters[1] the content types
    var filters = listOf<FilterModel>()

    fun getCollectionList(context: Context) {
        // A guest keeps no list on the server (there is no common id to ask with): the list is
        // built from what is cached, as the other callers skip the request for a logged-out user.
        if (!ApiRepository.isLoggedIn()) return loadCollections(context)
        runPipeline(
            false,
            {
                showLoading()
                ApiRepository.getCollectionList(null, null)
            },
            {
                hideLoading()
            },
            // Stores the list in DataRepository, then loadCollections builds the screen's list.
            { CollectionTransitionHandler(this, 2, context).invoke(it) }
        )
    }

    fun loadCollections(context: Context) {
        val list = mutableListOf<CollectionModel>()
        // A null response or null collection leaves the list, and so collections, empty.
        DataRepository.collectionListResponse?.collection?.forEach {
            list.add(
                CollectionModel(
                    type = CollectionType.getAppTypeOf(it.content_type),
                    model = it.toCollectionInnerModel()
                )
            )
        }
        collections = list

        if (filters.isEmpty()) {
            filters = FilterModel.FilterModelFactory.createDefaultFilters(context)
        }

        // isEnabled and isChecked are reset only when a category's availability changes. A user's
        // unchecked choice therefore survives reloads, and a category that reappears comes back
        // checked.
        filters[0].items.forEach { item ->
            val enabled = collections.any { it.model.groupCategory.contains(item.category) }
            if (item.isEnabled != enabled) {
                item.isEnabled = enabled
                item.isChecked = enabled
            }
        }

        // Type filters match the item's typeValue, while group filters match its groupCategory
        // entries.
        filters[1].items.forEach { item ->
            val enabled = collections.any { it.type.typeValue == item.category }
            if (item.isEnabled != enabled) {
                item.isEnabled = enabled
                item.isChecked = enabled
            }
        }

        applyFilters(context)
    }

    fun applyFilters(context: Context) {
        var list = collections
        val enabledGroupFilters = filters[0]
            .items
            .filter { it.isEnabled && it.isChecked }
            .map { it.category }
        val enabledTypeFilters = filters[1]
            .items
            .filter { it.isEnabled && it.isChecked }
            .map { it.category }
        val anyGroupUnchecked = filters[0]
            .items
            .any { it.isEnabled && !it.isChecked }
        // Group filtering applies only when some enabled item is unchecked. For example, with 3
        // enabled and 2 checked, 2 != 3 and one is unchecked, so only items with a category among
        // those 2 are kept.
        if (enabledGroupFilters.size != filters[0].items.count { it.isEnabled } && anyGroupUnchecked) {
            list = list.filter { item ->
                item.model.groupCategory.any { it in enabledGroupFilters }
            }
        }

        // If every enabled type is unchecked, enabledTypeFilters is empty and this filter removes
        // all items.
        if (enabledTypeFilters.size != filters[1].items.count { it.isEnabled }) {
            list = list.filter { item ->
                enabledTypeFilters.contains(item.type.typeValue)
            }
        }

        showEmptyLiveData.value = list.isEmpty() && !DataRepository.getCollections().isEmpty()

        // This is a new list holding the same CollectionModel instances as collections, so aspects
        // set below are visible through both.
        val list1 = ArrayList(list)
        val needDownloadList =
            list1.filter { it.type == CollectionType.READING || it.type == CollectionType.STAR || it.type == CollectionType.REVUE }
        val size = needDownloadList.size
        // With no reading, star or revue items, nothing needs measuring and the list is posted at
        // once.
        if (size == 0) {
            hideLoading()
            collectionListLiveData.value = list1
            return
        }

        // Images still at their type's default aspect ratio are measured first (the image targets
        // set the aspect); the list is published once every image-bearing item has been handled.
        val count = Ref.IntRef()
        // count is shared by all three loops and the targets, which receive size and list1. Each
        // handled item adds one, and the list is posted when count reaches size.
        needDownloadList.filter { it.type == CollectionType.READING }.forEach { collection ->
            val item = collection.model as CollectionInnerModel.CollectionReading
            // This is an exact double comparison, so only an aspect equal to this literal starts a
            // load. Any other aspect counts as handled at once.
            if (item.imageAspect == 0.7654320987654321) {
                Glide
                    .with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(ReadingImageTarget(collection, count, size, this, list1))
            } else {
                // For example, with size 3 and two items already counted, this increment makes 3
                // and posts the list.
                count.element += 1
                if (count.element == size) {
                    hideLoading()
                    collectionListLiveData.value = list1
                }
            }
        }
        // Star items follow the same counting as reading items, with StarImageTarget doing the
        // loading.
        needDownloadList.filter { it.type == CollectionType.STAR }.forEach { collection ->
            val item = collection.model as CollectionInnerModel.CollectionStar
            if (item.imageAspect == 1.4135802469135803) {
                Glide
                    .with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(StarImageTarget(collection, count, size, this, list1))
            } else {
                count.element += 1
                if (count.element == size) {
                    hideLoading()
                    collectionListLiveData.value = list1
                }
            }
        }
        // Revue items close the sequence, and RevueImageTarget is handed the same count, size and
        // list1.
        needDownloadList.filter { it.type == CollectionType.REVUE }.forEach { collection ->
            val item = collection.model as CollectionInnerModel.CollectionRevue
            if (item.imageAspect == 1.0526315789473684) {
                Glide
                    .with(context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(RevueImageTarget(collection, count, size, this, list1))
            } else {
                count.element += 1
                if (count.element == size) {
                    hideLoading()
                    collectionListLiveData.value = list1
                }
            }
        }
    }
}
