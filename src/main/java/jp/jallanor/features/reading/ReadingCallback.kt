/*
 * Routes the result of a request to the reading view model, and the constructor's mode fixes what
 * the single invoke method expects. Mode 0 takes a reading detail and stores it. It then starts
 * the revue request when a revueId exists, or the related readings otherwise, and then a bitmap
 * load of the large image. Every other mode takes a collection response, logs an Adjust event and
 * passes the response to refreshCollection, with false for mode 1 and true for the rest.
 */
package jp.jallanor.features.reading

import android.graphics.Bitmap
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import jp.jallanor.features.home.ResourceReadyCallback
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.ReadingMaterialDetailResponseModel
import jp.jallanor.utils.AdjustConstants

class ReadingCallback(private val viewModel: ReadingViewModel, private val context: Context, private val mode: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when(mode) {
            0 -> {
                // The cast throws ClassCastException if a mode 0 instance receives anything other
                // than a detail model.
                p1 as ReadingMaterialDetailResponseModel
                viewModel.detail = p1
                // isInitialized is only ever set to true here, when the layout kind maps to a
                // header-thumbnail kind and a large image URL exists; otherwise it keeps its
                // previous value. An unknown layoutKind matches no enum entry and counts as false.
                if(ReadingFragment.LayoutKind.values().find { it.layoutKind == p1.layoutKind }?.hasHeaderThumbnail() == true && p1.largeUrl.isNotEmpty()) {
                    viewModel.isInitialized = true
                }
                val revueId = p1.revueId
                if(!revueId.isNullOrEmpty()) {
                    viewModel.runPipeline(
                        false,
                        { viewModel.getRevueRequest(revueId) },
                        ReadingRetryHandler(viewModel, 0),
                        ReadingDataHandler(viewModel, context, 0)
                    )
                } else {
                    viewModel.loadRelated(context)
                }
                // largeUrl is read back from viewModel.detail, which was just set to p1, so the
                // image loaded is the one from this response.
                @Suppress("UNCHECKED_CAST")
                Glide.with(context).asBitmap().load(viewModel.detail?.largeUrl).into(
                    ResourceReadyCallback(viewModel, 1) as CustomTarget<Bitmap>)
            }
            1 -> {
                p1 as CollectionResponseModel
                // A null detail fails this check. Collection events logged before any detail is
                // stored therefore use the feature event name, with empty title, layout and date.
                if(viewModel.detail?.readingStatus == "membership") {
                    AdjustConstants.addAdjustEvent(context, "readingdetail_membersonly_collection_del", arrayOf(
                        "id" to viewModel.materialId,
                        "title" to (viewModel.detail?.title ?: ""),
                        "layout_kind" to (viewModel.detail?.layoutKind ?: ""),
                        "post_date" to (viewModel.detail?.postDate ?: "")))
                } else {
                    AdjustConstants.addAdjustEvent(context, "readingdetail_feature_collection_del", arrayOf(
                        "id" to viewModel.materialId,
                        "title" to (viewModel.detail?.title ?: ""),
                        "layout_kind" to (viewModel.detail?.layoutKind ?: ""),
                        "post_date" to (viewModel.detail?.postDate ?: "")))
                }
                viewModel.refreshCollection(p1, false)
            }
            else -> {
                // Any mode other than 0 and 1 lands here and passes true to refreshCollection,
                // while mode 1 passes false.
                p1 as CollectionResponseModel
                if(viewModel.detail?.readingStatus == "membership") {
                    AdjustConstants.addAdjustEvent(context, "readingdetail_membersonly_collection_add", arrayOf(
                        "id" to viewModel.materialId,
                        "title" to (viewModel.detail?.title ?: ""),
                        "layout_kind" to (viewModel.detail?.layoutKind ?: ""),
                        "post_date" to (viewModel.detail?.postDate ?: "")))
                } else {
                    AdjustConstants.addAdjustEvent(context, "readingdetail_feature_collection_add", arrayOf(
                        "id" to viewModel.materialId,
                        "title" to (viewModel.detail?.title ?: ""),
                        "layout_kind" to (viewModel.detail?.layoutKind ?: ""),
                        "post_date" to (viewModel.detail?.postDate ?: "")))
                }
                viewModel.refreshCollection(p1, true)
            }
        }
    }
}
