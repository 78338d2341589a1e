/*
 * Runs one of four UI actions chosen by caseId when the object is called as a no-argument
 * function. Cases 1 and 3 fill a Bundle and open a new fragment through the owner's showFragment.
 * Case 2 clears a WebView's cache and loads a URL. Any other id hands readings to a
 * ReadingRelatedViewModel and signals it. Owner and argument must have the types the chosen case
 * expects, because each branch casts with `as` and a mismatch throws ClassCastException when
 * invoked.
 */
package app.actions

import android.os.Bundle
import jp.jallanor.R
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.features.reading.related.ReadingRelatedViewModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.PerformanceStarDetailInfoModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event
import kotlin.jvm.internal.Ref

// Shared callback whose action is selected by caseId; owner and argument are cast per case.
class DispatchAction(val owner: Any, val caseId: Int, val argument: Any?) : Function0<Any?> {
    /**
     * Every branch ends in Unit, so callers get Unit back, never a computed value.
     */
    override fun invoke(): Any? {
        return when (caseId) {
            1 -> {
                val it = owner as HomeFragment
                AdjustConstants.addAdjustEvent(it.requireContext(), "home_schedule_showall")
                val title = it.getString(R.string.performance_top_performing_and_reservation_title)
                // The cast checks only that the argument is a Collection; the element type is not
                // checked until the array is built.
                val list = (argument as Collection<RevuesResponseModel.Revue>).toTypedArray()
                val fragment = PerformanceFinishedFragment()
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putParcelableArray("list", list)
                fragment.arguments = bundle
                it.showFragment(fragment)
                Unit
            }
            2 -> {
                (owner as LoginWebViewActivity).webView.apply {
                    clearCache(true)
                    // The URL is read from the ref when invoke runs, so it reflects whatever the
                    // ref holds at that moment, not when this callback was built.
                    loadUrl((argument as Ref.ObjectRef<*>).element as String?)
                }
                Unit
            }
            3 -> {
                val performanceStarDetailInfoModel = argument as PerformanceStarDetailInfoModel
                val readingMaterialResponseModel = performanceStarDetailInfoModel.readingMaterialResponseModel
                // A missing profile or name gives an empty string, which becomes the
                // adjustEventSendTitle below.
                val name = performanceStarDetailInfoModel.starProfile?.name ?: ""
                val it2 = owner as PerformanceStarDetailFragment
                val fragment2 = ReadingRelatedFragment()
                val bundle2 = Bundle()
                val viewModel = it2.viewModel
                // A null response or null material list yields an empty list, so the related
                // fragment still opens with an empty array.
                val readings = readingMaterialResponseModel?.readingMaterial?.map { material ->
                    val reading = CollectionInnerModel.CollectionReading(
                        material.readingMaterialId?.toString() ?: "",
                        material.title,
                        material.smallUrl,
                        material.groupCategory ?: emptyList(),
                        material.post_date,
                        material.revueName ?: emptyList(),
                        material.readingStatus ?: "",
                        revueId = material.revueId ?: "",
                        infoCategory = emptyList(),
                        myBest = 0
                    )
                    // Apply a previously measured image aspect ratio, if one is known
                    val aspect = viewModel.imageAspects[material.readingMaterialId.toString()] ?: 0.0
                    // The lookup key comes from toString() on the id, so a null id searches under
                    // "null", while the reading's own id falls back to "". A missing or zero ratio
                    // leaves the reading's imageAspect unchanged.
                    if (aspect > 0.0) {
                        reading.imageAspect = aspect
                    }
                    reading
                } ?: emptyList()
                bundle2.putParcelableArray("ARG_READING_RELATED_MODELS", readings.toTypedArray())
                bundle2.putString("adjustEventSendId", it2.navArgs.starId)
                bundle2.putString("adjustEventSendTitle", name)
                // Each flag falls back to false when the star fragment has no arguments or lacks
                // the key.
                bundle2.putBoolean("fromSearch", it2.arguments?.getBoolean("fromSearch") ?: false)
                bundle2.putBoolean("fromDynamicLink", it2.arguments?.getBoolean("fromDynamicLink") ?: false)
                bundle2.putBoolean("fromNotice", it2.arguments?.getBoolean("fromNotice") ?: false)
                bundle2.putBoolean("from_notification", it2.arguments?.getBoolean("from_notification") ?: false)
                fragment2.arguments = bundle2
                it2.showFragment(fragment2)
                Unit
            }
            else -> {
                // Reached for any caseId other than 1, 2 or 3, including 0 or negative values.
                val dataAsCollectionReading = (argument as ReadingMaterialResponseModel).getDataAsCollectionReading()
                val it3 = owner as ReadingRelatedViewModel
                // Readings are stored before the event fires, so observers reacting to it see the
                // new list.
                it3.readings = dataAsCollectionReading
                it3.events.setValue(Event(Unit))
                it3.loadingState.setValue(false)
                Unit
            }
        }
    }
}
