/*
 * Records the aspect ratio of a star item's image from a Glide load, or a fixed value on failure,
 * and advances a counter shared with the other targets of the batch. When the counter equals
 * total, loading is hidden and loadedList is published.
 */
package jp.jallanor.features.home.collection

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import kotlin.jvm.internal.Ref

class StarImageTarget(
    private val model: CollectionModel,
    private val counter: Ref.IntRef,
    private val total: Int,
    private val viewModel: CollectionViewModel,
    private val loadedList: ArrayList<CollectionModel>
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        (model.model as CollectionInnerModel.CollectionStar).imageAspect = bitmap.height.toDouble() / bitmap.width
        counter.element++
        if (counter.element == total) {
            viewModel.hideLoading()
            viewModel.collectionListLiveData.value = loadedList
        }
    }

    /**
     * Left empty, since the bitmap is never kept and nothing needs to be released.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Fallback aspect ratio when the image cannot be loaded
        (model.model as CollectionInnerModel.CollectionStar).imageAspect = 1.4135802469135803
        counter.element++
        if (counter.element == total) {
            viewModel.hideLoading()
            viewModel.collectionListLiveData.value = loadedList
        }
    }
}
