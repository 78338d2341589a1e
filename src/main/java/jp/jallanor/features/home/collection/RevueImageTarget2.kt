/*
 * Loads the image for one revue collection item and records its height-to-width ratio on the
 * CollectionRevue model. It shares a completion counter and results list with the other targets in
 * the same batch. When the last load ends, it hides loading and pushes the results to
 * filteredCollections and collectionsLiveData.
 */
package jp.jallanor.features.home.collection

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import kotlin.jvm.internal.Ref

class RevueImageTarget2(
    private val model: CollectionModel,
    private val counter: Ref.IntRef,
    private val total: Int,
    private val viewModel: MyBestViewModel,
    private val results: ArrayList<CollectionModel>
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        // A 200-wide, 250-high bitmap gives 1.25, and this value is stored directly as
        // imageAspect.
        val imageAspect: Double = bitmap.height.toDouble() / bitmap.width
        (model.model as CollectionInnerModel.CollectionRevue).imageAspect = imageAspect
        counter.element += 1
        // LiveData.value is set directly, which is allowed on the main thread where Glide calls
        // target callbacks.
        if (counter.element == total) {
            viewModel.hideLoading()
            viewModel.filteredCollections.value = results
            viewModel.collectionsLiveData.value = results
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // The fallback ratio works out to about 1.0526, and the failure still counts toward total
        // so the batch can finish.
        val imageAspect: Double = 240.0 / 228.0
        (model.model as CollectionInnerModel.CollectionRevue).imageAspect = imageAspect
        counter.element += 1
        if (counter.element == total) {
            viewModel.hideLoading()
            viewModel.filteredCollections.value = results
            viewModel.collectionsLiveData.value = results
        }
    }

    /**
     * Clearing needs no action since the target holds no bitmap reference.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
