/*
 * Holds the reading materials fetched from the API and turns them into grid items filtered by star
 * group. On first use, initData builds the single group filter. It then either fetches the
 * materials or, when some image aspect ratios are missing, preloads the images. applyFilter reads
 * materials, filters and imageAspects and publishes the result to readingList. filters must be
 * non-empty before applyFilter runs, because it reads filters[0].
 */
package jp.jallanor.features.info.reading

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.action.ActionCallback
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.features.home.collection.CollectionCallback
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchReadingMaterial

class InfoReadingTopViewModel : BaseViewModel() {
    var materials: List<ReadingMaterialResponseModel.ReadingMaterial> = emptyList()
    /**
     * Image aspect ratios keyed by reading material id as text; initData treats a size equal to
     * the materials count as fully loaded.
     */
    val imageAspects = LinkedHashMap<String, Double>()
    /**
     * Empty until initData runs; after that it holds one FilterModel whose items are the star
     * groups.
     */
    var filters: List<FilterModel> = emptyList()
    var shouldTrackScreen = true

    val readingList = MutableLiveData<List<CollectionModel>>()

    fun applyFilter() {
        val checkedFilter = filters[0].items
            .filter { it.isChecked }
            .map { it.category }

        // True only when every star group is among the checked categories
        var allCheck = true
        for (group in StarGroupType.values()) {
            allCheck = allCheck && checkedFilter.contains(group.category)
        }

        // Every material is shown when all items or all star groups are checked; for example, 5
        // items with 5 checked skip filtering, while 4 checked keep only materials sharing a
        // category with those 4.
        val items = (if (checkedFilter.size == filters[0].items.size || allCheck) {
            materials
        } else {
            // A material with a null groupCategory is dropped as soon as any group is unchecked.
            materials.filter { it.groupCategory?.any { t -> checkedFilter.contains(t) } == true }
        }).map {
            // Null optional fields become empty strings or lists, and infoCategory and myBest are
            // fixed values for readings.
            val reading = CollectionInnerModel.CollectionReading(
                id = it.readingMaterialId?.toString() ?: "",
                title = it.title,
                imageUrl = it.smallUrl,
                groupCategory = it.groupCategory ?: emptyList(),
                postDate = it.post_date,
                revueName = it.revueName ?: emptyList(),
                readingStatus = it.readingStatus ?: "",
                revueId = it.revueId ?: "",
                infoCategory = emptyList(),
                myBest = 0
            )
            // A null id becomes the key "null" here; a missing or non-positive aspect leaves
            // imageAspect at its default.
            val aspect = imageAspects[it.readingMaterialId.toString()] ?: 0.0
            if (aspect > 0) {
                reading.imageAspect = aspect
            }
            CollectionModel(
                type = CollectionType.READING,
                model = reading
            )
        }

        readingList.value = items
    }

    fun preloadImages(context: Context) {
        // Starts one Glide bitmap load per material and hands each result to ReadingMaterialTarget
        // together with that material.
        materials.forEach {
            val task = Glide.with(context)
                .asBitmap()
                .load(it.smallUrl)
            task.into(ReadingMaterialTarget(this, it))
        }
    }

    fun initData(context: Context) {
        // Built only once, so the checked states survive later initData calls.
        if (filters.isEmpty()) {
            filters = listOf(
                FilterModel(
                    category = "CATEGORY_GROUP",
                    title = context.getString(R.string.group_show),
                    items = StarGroupType.values().mapTo(ArrayList()) {
                        FilterModel.FilterModelItem(
                            category = it.category,
                            title = it.groupName,
                            isEnabled = true,
                            isChecked = true
                        )
                    }
                )
            )
        }

        if (materials.isEmpty()) {
            // Fetches the reading materials with every query argument null.
            runPipeline(
                false,
                block = {
                    showLoading()
                    ApiRepository.fetchReadingMaterial(null, null, null, null, null, null, null, null, null, null)
                },
                onError = { ActionCallback(this, 13).invoke(it) },
                onSuccess = CollectionCallback(this, 2, context)
            )
        } else if (imageAspects.size != materials.size) {
            showLoading()
            preloadImages(context)
        }
    }
}
