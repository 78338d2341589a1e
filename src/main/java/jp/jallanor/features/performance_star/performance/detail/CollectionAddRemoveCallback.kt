/*
 * Runs after a collection add or remove request returns. Kind 0 logs an add event and any other
 * kind logs a delete event, each with the revue id and title. The response then goes to
 * loadCollectionList, with true for kind 0 and false for every other kind.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.utils.AdjustConstants

class CollectionAddRemoveCallback(
    private val context: Context,
    private val viewModel: PerformanceInformationViewModel,
    private val kind: Int
) : (CollectionResponseModel) -> Unit {
    override fun invoke(response: CollectionResponseModel): Unit = when (kind) {
        0 -> {
            val adjustEvent = "revue_detail_collection_add"
            // A missing revue sends an empty title instead of null.
            val adjustParams = arrayOf("revue_id" to viewModel.revueId, "revue_name" to (viewModel.revue?.title ?: "") )
            AdjustConstants.addAdjustEvent(context, adjustEvent, adjustParams)

            viewModel.loadCollectionList(response, true)
        }
        else -> {
            val adjustEvent = "revue_detail_collection_del"
            val adjustParams = arrayOf("revue_id" to viewModel.revueId, "revue_name" to (viewModel.revue?.title ?: "") )
            AdjustConstants.addAdjustEvent(context, adjustEvent, adjustParams)

            viewModel.loadCollectionList(response, false)
        }
    }

}
