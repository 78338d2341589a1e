/*
 * Holds a parsed list of reading materials, measures each item's small image to record its
 * height-to-width ratio, and converts the items into collection rows. requestImageAspect loads
 * every small image through Glide and calls back once every load has either succeeded or failed.
 * getDataAsCollectionReading copies each item's current imageAspect, so calling it after that
 * callback carries the measured ratios rather than the default.
 */
package jp.jallanor.models

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.annotations.SerializedName

data class ReadingMaterialResponseModel(
    val total: Int?,
    @SerializedName("reading_material")
    var readingMaterial: List<ReadingMaterial>?
) {
    /**
     * Gson skips imageAspect because it is transient, so its value is set only by this code.
     */
    data class ReadingMaterial(
        @SerializedName("reading_material_id")
        val readingMaterialId: Int?,
        @SerializedName("post_date")
        val post_date: String,
        @SerializedName("small_url")
        val smallUrl: String,
        @SerializedName("large_url")
        val largeUrl: String?,
        @SerializedName("reading_status")
        val readingStatus: String?,
        val title: String,
        @SerializedName("revue_id")
        val revueId: String?,
        @SerializedName("revue_name")
        val revueName: List<String>?,
        @SerializedName("group_category")
        val groupCategory: List<String>?,
        // Height-to-width ratio, used as a fallback until the image has been measured
        @Transient
        var imageAspect: Double = 0.7654320987654321
    )

    fun requestImageAspect(context: Context, onAllImageLoaded: () -> Unit) {
        /**
         * Shared by every callback below; it counts finished loads, both successful and failed, so
         * completion fires when it reaches the list size.
         */
        var loadedImageCount = 0
        /**
         * An empty list starts no loads, so completion is signalled here; a null list instead
         * reaches the elvis branch at the end, because forEach on a non-null list returns Unit.
         */
        if (readingMaterial?.isEmpty() == true) {
            onAllImageLoaded.invoke()
        }
        readingMaterial?.forEach { readingMaterial ->
            Glide.with(context)
                .asBitmap()
                .load(readingMaterial.smallUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // For example, a bitmap 200 wide and 300 high gives 300 / 200 = 1.5.
                        readingMaterial.imageAspect = resource.height.toDouble() / resource.width
                        loadedImageCount++
                        if (loadedImageCount == this@ReadingMaterialResponseModel.readingMaterial?.size) {
                            onAllImageLoaded.invoke()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A failed load resets the item to the fallback ratio and still counts
                        // toward completion, so one bad URL does not hold back the callback.
                        readingMaterial.imageAspect = 0.7654320987654321
                        loadedImageCount++
                        if (loadedImageCount == this@ReadingMaterialResponseModel.readingMaterial?.size) {
                            onAllImageLoaded.invoke()
                        }
                    }
                })
        } ?: onAllImageLoaded.invoke()
    }

    /**
     * Null id, status and revue id become empty strings, null lists become empty lists, and a null
     * readingMaterial yields an empty list.
     */
    fun getDataAsCollectionReading(): List<CollectionInnerModel.CollectionReading> {
        return readingMaterial?.map {
            CollectionInnerModel.CollectionReading(
                it.readingMaterialId?.toString() ?: "",
                it.title, it.smallUrl,
                it.groupCategory ?: listOf(), it.post_date,
                it.revueName ?: listOf(), it.readingStatus ?: "",
                false, "", "", it.revueId ?: "", it.imageAspect,
                listOf(), 0
            )
        } ?: listOf()
    }
}
