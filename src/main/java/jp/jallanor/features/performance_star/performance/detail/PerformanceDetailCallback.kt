/*
 * Callback for the result of one of two view-model requests, chosen by the constructor used. The
 * String constructor handles a loaded revue: it stores the revue and chains the news request, with
 * ReadingListLoadCallback as its success handler. The Int? constructor handles a my-best change:
 * it logs an Adjust event and hands the response to loadCollectionList.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Context
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.MyBestResponseModel
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.utils.AdjustConstants

class PerformanceDetailCallback : (Any?) -> Unit {
    // 0: revue detail loaded, 1: my-best add/delete finished
    val mode: Int
    /**
     * Holds the revue id (a String) in mode 0 and the my-best action flag (an Int?) in mode 1.
     */
    val value: Any?
    val context: Context
    val viewModel: PerformanceInformationViewModel

    constructor(
        viewModel: PerformanceInformationViewModel,
        context: Context,
        value: String
    ) {
        this.mode = 0
        this.viewModel = viewModel
        this.context = context
        this.value = value
    }

    constructor(
        value: Int?,
        context: Context,
        viewModel: PerformanceInformationViewModel
    ) {
        this.mode = 1
        this.value = value
        this.context = context
        this.viewModel = viewModel
    }

    override fun invoke(p1: Any?) {
        if (this.mode == 0) {
            viewModel.revue = p1 as RevueResponseModel
            val revueId = this.value as String
            viewModel.runPipeline(
                false,
                { viewModel.getNews(revueId) },
                PerformanceInformationErrorHandler(viewModel, 0),
                ReadingListLoadCallback(viewModel, context, revueId)
            )
        } else {
            p1 as MyBestResponseModel
            // A value of 1 marks a delete. Null or any other value is logged as an add.
            if (this.value == 1) {
                AdjustConstants.addAdjustEvent(
                    context,
                    "revue_detail_mybest_del",
                    arrayOf("revue_id" to viewModel.revueId, "revue_name" to (viewModel.revue?.title ?: ""))
                )
            } else {
                AdjustConstants.addAdjustEvent(
                    context,
                    "revue_detail_mybest_add",
                    arrayOf("revue_id" to viewModel.revueId, "revue_name" to (viewModel.revue?.title ?: ""))
                )
            }
            // Wraps the my-best result list in a CollectionResponseModel and passes along whether
            // this was a delete.
            viewModel.loadCollectionList(CollectionResponseModel(p1.resultList), this.value == 1)
        }
    }
}
