/*
 * Glide target that sets a star collection item's height-to-width ratio from the loaded bitmap and
 * increments a counter passed by reference on every outcome. When the counter equals totalCount,
 * it posts an Event on the view model's navigationEvent.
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

class CollectionStarImageTarget(
    private val collectionModel: CollectionModel,
    private val loadedCount: Ref.IntRef,
    private val totalCount: Int,
    private val viewModel: HomeViewModel
) : CustomTarget<Bitmap>() {

    /**
     * There is no view or bitmap held here to release when the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    /**
     * A failure writes a fixed fallback ratio and still counts, so the completion check is reached
     * even when images fail.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        (collectionModel.model as CollectionInnerModel.CollectionStar).imageAspect = 1.4135802469135803

        loadedCount.element++

        if (loadedCount.element == totalCount) {
            viewModel.navigationEvent.value = Event(Unit)
        }
    }

    /**
     * For example, a bitmap 200 wide and 300 high gives 1.5. The Double conversion stops integer
     * division, and the cast throws if the model is not a CollectionStar.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        (collectionModel.model as CollectionInnerModel.CollectionStar).imageAspect =
            resource.height.toDouble() / resource.width

        loadedCount.element++

        if (loadedCount.element == totalCount) {
            viewModel.navigationEvent.value = Event(Unit)
        }
    }
}
