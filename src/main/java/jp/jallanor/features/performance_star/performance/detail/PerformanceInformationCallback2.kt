/*
 * Runs one fragment action chosen by the kind fixed at construction. Kind 0 toggles the revue's
 * my-best flag, 1 checks collection membership, 2 logs an event and loads reading material, 3
 * collapses the app bar and schedules a refresh while an error is stored, 4 opens related
 * readings, and any other kind calls onReady. Every branch works through the fragment and its
 * shared view model, so both must still exist when this runs.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import jp.jallanor.R
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.models.CollectionType
import jp.jallanor.models.MyBestRequestModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

class PerformanceInformationCallback2(
    private val fragment: PerformanceInformationFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        1 -> {
            fragment.viewModel.apply {
                // A missing arguments bundle or revueId key falls back to an empty id.
                val reviewId = fragment.arguments?.getString("revueId") ?: ""
                checkRevueInCollection(reviewId)
            }
            Unit
        }
        2 -> {
            val adjustEvent = "revue_detail_feature"
            val adjustParams = arrayOf("revue_id" to fragment.viewModel.revueId, "revue_name" to (fragment.viewModel.revue?.title ?: "") )
            AdjustConstants.addAdjustEvent(fragment.requireContext(), adjustEvent, adjustParams)

            // A revue without a reading material id passes an empty string.
            fragment.loadReadingMaterial(fragment.viewModel.revue?.readingMaterialId ?: "")
        }
        3 -> {
            // This branch acts only while an error message is stored. CoveringLayoutHider sets it
            // to empty, so after that this branch does nothing until a new message is set.
            if (fragment.viewModel.errorMessage.isNotEmpty()) {
                (fragment.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams?)?.behavior
                    ?.let { behavior ->
                        if (behavior is AppBarLayout.Behavior){
                            // Collapse the app bar by the height of the information list
                            behavior.topAndBottomOffset = -fragment.performanceInformationList.measuredHeight
                            // Null layout params, or a behavior that is not an
                            // AppBarLayout.Behavior, skip both the collapse and the delayed
                            // refresh.
                            fragment.performanceInformationList.postDelayed(RefreshDataRunnable(fragment),100)
                        }
                    }
            }
            Unit
        }
        4 -> {
            val list = fragment.viewModel.readingItems
            val titleRelease: String = fragment.requireContext().getString(R.string.performance_star_detail_relevant_reports_text)
            val fragmentRelated = ReadingRelatedFragment()
            val bundle = Bundle().apply {
                putString("adjustEventSendId", fragment.viewModel.revueId) // 舞台のID
                putString("adjustEventSendTitle", fragment.viewModel.revue?.title ?: "") // 舞台タイトル
                putString("ReadingRelatedTitle", titleRelease )// 関連レポートタイトル
                // The reading items go in as a parcelable array. Each of the four origin flags
                // below is copied from this fragment's arguments and defaults to false when the
                // arguments are missing.
                putParcelableArray("ARG_READING_RELATED_MODELS", list.toTypedArray())
                putBoolean("fromSearch", fragment.arguments?.getBoolean("fromSearch") ?: false)
                putBoolean("fromNotice", fragment.arguments?.getBoolean("fromNotice") ?: false)
                putBoolean("fromDynamicLink", fragment.arguments?.getBoolean("fromDynamicLink") ?: false)
                putBoolean("from_notification", fragment.arguments?.getBoolean("from_notification") ?: false)
            }
            fragmentRelated.arguments = bundle
            fragment.openFragment(fragmentRelated)
            Unit
        }
        0 -> {
            fragment.viewModel.apply {
                val context = fragment.requireContext()
                // Current my-best flag of this revue in the user's collection
                val myBest = DataRepository.collectionListResponse?.collection?.find {
                    it.data.id == revueId && it.content_type == CollectionType.REVUE.appTypeValue
                }?.myBest
                // The flag is flipped. A current value of 1 requests 0, and any other value
                // requests 1, including null when no cached entry matches.
                val collection = MyBestRequestModel.Collection(
                    type = CollectionType.REVUE.appTypeValue,
                    contentId = revueId,
                    myBest =
                    if (myBest == 1) {
                        0
                    } else {
                        1
                    }
                )
                // Failures go to result error handler kind 0, which posts an error event and hides
                // the loading dialog. Success goes to PerformanceDetailCallback along with the
                // previous my-best value.
                runPipelineWithBlockLoading(
                    true,
                    { postMyBest(collection) },
                    PerformanceInformationResultErrorHandler(this, 0),
                    PerformanceDetailCallback(myBest, context, this)
                )
            }
            Unit
        }
        else -> {
            fragment.onReady()
            Unit
        }
    }

}
