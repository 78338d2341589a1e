/*
 * Glide target that stores a loaded bitmap's height-to-width ratio on a revue collection item and
 * adds one to a counter passed by reference, whether the load succeeds or fails. The call that
 * brings the count to totalCount posts an Event on the view model's navigationEvent.
 */
package jp.jallanor.features.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.utils.Event
import kotlin.jvm.internal.Ref

class CollectionRevueImageTarget(
    private val collectionModel: CollectionModel,
    private val loadedCount: Ref.IntRef,
    private val totalCount: Int,
    private val viewModel: HomeViewModel
) : CustomTarget<Bitmap>() {

    /**
     * This target holds no view, so clearing the load leaves nothing to undo.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * On failure, a fixed fallback ratio stands in for the measured one, and the load is counted
     * as done so the batch can still finish.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        (collectionModel.model as CollectionInnerModel.CollectionRevue).imageAspect =
            1.0526315789473684

        loadedCount.element++

        if (loadedCount.element == totalCount) {
            viewModel.navigationEvent.value = Event(Unit)
        }
    }

    /**
     * Dividing as a Double keeps the fraction: a 300-wide, 450-high bitmap gives 1.5. The cast
     * throws if the model is not a CollectionRevue.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        (collectionModel.model as CollectionInnerModel.CollectionRevue).imageAspect =
            resource.height.toDouble() / resource.width

        loadedCount.element++

        if (loadedCount.element == totalCount) {
            viewModel.navigationEvent.value = Event(Unit)
        }
    }
}
