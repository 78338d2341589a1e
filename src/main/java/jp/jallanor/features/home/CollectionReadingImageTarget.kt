/*
 * Glide target that records a loaded bitmap's height-to-width ratio on a reading collection item
 * and counts each finished load, success or failure, in a counter passed by reference so several
 * targets can share it. When that count reaches totalCount, it posts one Event on the view model's
 * navigationEvent.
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

class CollectionReadingImageTarget(
    private val collectionModel: CollectionModel,
    private val loadedCount: Ref.IntRef,
    private val totalCount: Int,
    private val viewModel: HomeViewModel
) : CustomTarget<Bitmap>() {

    /**
     * No view is held here, so there is nothing to release when Glide clears the load.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * A failed image still gets a fixed fallback ratio and still counts toward completion, so a
     * single bad image cannot hold back the navigation event.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        (collectionModel.model as CollectionInnerModel.CollectionReading).imageAspect =
            0.7654320987654321

        loadedCount.element++

        if (loadedCount.element == totalCount) {
            viewModel.navigationEvent.value = Event(Unit)
        }
    }

    /**
     * The height is converted to a Double before dividing so the ratio keeps its fraction: 400
     * wide by 600 high gives 1.5, not the integer 1. The cast throws if the model is not a
     * CollectionReading.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        (collectionModel.model as CollectionInnerModel.CollectionReading).imageAspect =
            resource.height.toDouble() / resource.width

        loadedCount.element++

        if (loadedCount.element == totalCount) {
            viewModel.navigationEvent.value = Event(Unit)
        }
    }
}
