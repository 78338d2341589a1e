/*
 * The branch is picked by kind, and each branch casts its inputs differently. In the tap branch,
 * the argument must be a non-null String id and extra must be the source title String. In the
 * search branch, the argument is a ReadingMaterialResponseModel and extra must be a Context for
 * Glide. A wrong type in either branch throws ClassCastException. Both branches return Unit.
 */
package jp.jallanor.features.reading.related

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import jp.jallanor.R
import com.bumptech.glide.Glide
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.search.ReadingMaterialImageTarget
import jp.jallanor.features.search.SearchViewModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event

// kind 0: a related reading was tapped in ReadingRelatedFragment; otherwise: search results arrived for SearchViewModel
class ReadingRelatedCallback(private val owner: Any, private val fromId: String, private val extra: Any, private val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                val id = p1 as String
                owner as ReadingRelatedFragment
                // The Adjust event is logged only for a non-empty id, but the fragment below is
                // opened either way.
                if (!TextUtils.isEmpty(id)) {
                    val context = owner.requireContext()
                    val fromId1 = Pair("fromId", fromId)
                    val fromTitle = Pair("fromTitle", extra as String)
                    val id1 = Pair("id", id)
                    // This is the tapped item's title taken from the fragment's loaded readings,
                    // or "" when no reading has that id.
                    val title = Pair("title", owner.viewModel.readings.find { it.id == id }?.title ?: "")
                    AdjustConstants.addAdjustEvent(
                        context,
                        "revue_detail_relatedreading",
                        arrayOf(fromId1, fromTitle, id1, title)
                    )
                }
                val fragment = ReadingFragment().apply {
                    arguments = Bundle().apply {
                        putString("ARG_READING_MATERIAL_ID", id)
                        // Each origin flag is copied from the current fragment's arguments,
                        // falling back to false when there are no arguments or no such key.
                        putBoolean("fromSearch", owner.arguments?.getBoolean("fromSearch") ?: false)
                        putBoolean("fromNotice", owner.arguments?.getBoolean("fromNotice") ?: false)
                        putBoolean("fromDynamicLink", owner.arguments?.getBoolean("fromDynamicLink") ?: false)
                        putBoolean("from_notification", owner.arguments?.getBoolean("from_notification") ?: false)
                    }
                }
                owner.parentFragmentManager.beginTransaction().apply {
                    replace(R.id.nav_host_fragment, fragment)
                    // The back-stack entry lets back navigation return to the current fragment.
                    addToBackStack(null)
                    setReorderingAllowed(true)
                    commit()
                }
                Unit
            }
            else -> {
                val response = p1 as ReadingMaterialResponseModel
                with(owner as SearchViewModel) {
                    // A fresh map drops aspects from an earlier search before any new load starts.
                    imageAspects = LinkedHashMap()
                    readingMaterials = response.readingMaterial
                    // Null and empty lists both publish an empty result and hide loading, so
                    // search history is saved only when something was found.
                    if (readingMaterials.isNullOrEmpty()) {
                        collectionResult.value = Event(arrayListOf())
                        hideLoading()
                    } else {
                        saveSearchHistory(fromId)
                        readingMaterials?.forEach {
                            extra as Context
                            // This starts one bitmap load per material, and each
                            // ReadingMaterialImageTarget gets this view model and its item.
                            Glide.with(extra).asBitmap().load(it.smallUrl)
                                .into(ReadingMaterialImageTarget(this, it))
                        }
                    }
                }
                Unit
            }
        }
    }
}
