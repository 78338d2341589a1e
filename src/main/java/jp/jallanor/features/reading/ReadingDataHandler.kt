/*
 * Takes a loaded response and stores it on ReadingViewModel, with kind choosing the handling. Kind
 * 0 takes a RevueResponseModel and then asks the model to load related material. Every other kind
 * takes a ReadingMaterialResponseModel and either loads thumbnails for its list or signals that
 * nothing related exists.
 */
package jp.jallanor.features.reading

import android.content.Context
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.utils.Event

class ReadingDataHandler(
    private val model: ReadingViewModel,
    private val context: Context,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if p1 is any other type, including null.
                model.revue = p1 as RevueResponseModel
                model.loadRelated(context)
            }
            1 -> {
                model.material = p1 as ReadingMaterialResponseModel
                val list = model.material?.readingMaterial
                // A null or empty list has nothing to load, so the no-related event fires instead,
                // and loading is hidden only while isInitialized is false.
                if (!list.isNullOrEmpty()) {
                    model.loadThumbnails(context, list)
                } else {
                    model.noRelatedEvent.value = Event(Unit)
                    if (!model.isInitialized) {
                        model.hideLoading()
                    }
                }
            }
            else -> {
                model.material = p1 as ReadingMaterialResponseModel
                val list = model.material?.readingMaterial
                if (!list.isNullOrEmpty()) {
                    model.loadThumbnails(context, list)
                } else {
                    model.noRelatedEvent.value = Event(Unit)
                    if (!model.isInitialized) {
                        model.hideLoading()
                    }
                }
            }
        }
    }

}
