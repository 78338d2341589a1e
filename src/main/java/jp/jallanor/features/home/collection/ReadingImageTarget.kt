/*
 * Receives one Glide bitmap load for a reading item and records the image's height-to-width ratio
 * on that item. Targets of one batch share a counter and a total, and each success or failure
 * bumps the counter. The call that reaches the total hides loading and publishes the whole list.
 */
package jp.jallanor.features.home.collection

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import kotlin.jvm.internal.Ref

class ReadingImageTarget(
    private val model: CollectionModel,
    private val counter: Ref.IntRef,
    private val total: Int,
    private val viewModel: CollectionViewModel,
    private val loadedList: ArrayList<CollectionModel>
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        (model.model as CollectionInnerModel.CollectionReading).imageAspect = bitmap.height.toDouble() / bitmap.width
        counter.element++
        if (counter.element == total) {
            viewModel.hideLoading()
            viewModel.collectionListLiveData.value = loadedList
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Fallback aspect ratio when the image cannot be loaded
        (model.model as CollectionInnerModel.CollectionReading).imageAspect = 0.7654320987654321
        counter.element++
        if (counter.element == total) {
            viewModel.hideLoading()
            viewModel.collectionListLiveData.value = loadedList
        }
    }
}
