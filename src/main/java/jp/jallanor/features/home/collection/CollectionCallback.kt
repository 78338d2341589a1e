/*
 * Routes one response to one of four handlers chosen by caseId, casting owner and extra to the
 * types that handler needs. Case 0 stores a collection list in DataRepository and then has
 * MyBestViewModel load collections. Case 1 switches an InfoReadingTopFragment between its empty
 * view and its list. Case 2 keeps only reading materials that have a group category and preloads
 * their images. Every other caseId does the same filtering for PerformanceInformationViewModel and
 * loads one bitmap per item, or fires a navigation event when nothing came back.
 */
package jp.jallanor.features.home.collection

import android.content.Context
import app.collection.CollectionAdapter
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.features.info.reading.InfoReadingTopViewModel
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationViewModel
import jp.jallanor.features.performance_star.performance.detail.ReadingMaterialTarget
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event

/**
 * Callers must pair each caseId with the matching owner and extra types, because a mismatch fails
 * with ClassCastException inside invoke.
 */
class CollectionCallback(private val owner: Any?, private val caseId: Int, private val extra: Any?) : (Any?) -> Unit {
    override operator fun invoke(response: Any?) {
        when (caseId) {
            0 -> {
                val response = response as GetCollectionListResponseModel
                owner as MyBestViewModel
                // The response is stored before loadCollections is called, and the context passed
                // there comes from extra.
                DataRepository.collectionListResponse = response
                owner.loadCollections(extra as Context)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val response = response as List<CollectionModel>
                owner as InfoReadingTopFragment
                // Exactly one of the two views is visible; on an empty list the adapter is not
                // updated, so it keeps its earlier items behind the hidden list.
                owner.readingListEmpty.isVisible = response.isEmpty()
                owner.list.isVisible = response.isNotEmpty()

                if (response.isNotEmpty()) {
                    (extra as CollectionAdapter).setCollections(response)
                }
            }
            2 -> {
                val response = response as ReadingMaterialResponseModel
                owner as InfoReadingTopViewModel
                var list = ArrayList<ReadingMaterialResponseModel.ReadingMaterial>()
                (response.readingMaterial ?: listOf()).forEach {
                    // Items whose groupCategory is null or empty are dropped, so items with "A",
                    // "" and null leave only the first.
                    if (!it.groupCategory.isNullOrEmpty()) {
                        list.add(it)
                    }
                }
                owner.materials = list
                owner.preloadImages(context = extra as Context)
            }
            else -> {
                val response = response as ReadingMaterialResponseModel
                owner as PerformanceInformationViewModel
                owner.readingMaterial = response
                // The size test uses the unfiltered list, so a response whose items all lack a
                // group category takes this branch and sets an empty readingMaterials without
                // firing the navigation event.
                if ((response.readingMaterial?.size ?: 0) > 0) {
                    val list = ArrayList<ReadingMaterialResponseModel.ReadingMaterial>()
                    (response.readingMaterial ?: listOf()).forEach {
                        if (!it.groupCategory.isNullOrEmpty()) {
                            list.add(it)
                        }
                    }
                    owner.readingMaterials = list
                    // Each kept item gets its own Glide load, and ReadingMaterialTarget receives
                    // the result together with that item and the owner.
                    list.forEach {
                        extra as Context
                        Glide.with(extra)
                            .asBitmap()
                            .load(it.smallUrl)
                            .into(ReadingMaterialTarget(owner, it))
                    }
                } else {
                    owner.navigationEvent.value = Event(Unit)
                    // Loading is hidden here only while errorMessage is empty.
                    if (owner.errorMessage.isEmpty()) {
                        owner.hideLoading()
                    }
                }
            }
        }
    }
}
