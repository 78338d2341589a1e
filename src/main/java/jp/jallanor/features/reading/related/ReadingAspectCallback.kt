/*
 * Takes a loaded reading-material response for ReadingRelatedViewModel and asks it for image
 * aspects. When that request calls back, it stores the readings, fires events and clears
 * loadingState. Kind 0 stops there. Any other kind also starts getNewReading at once, without
 * waiting for the aspect request.
 */
package jp.jallanor.features.reading.related

import android.content.Context
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.utils.Event

class ReadingAspectCallback(private val context: Context, private val viewModel: ReadingRelatedViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Any argument that is not a ReadingMaterialResponseModel, null included, throws
        // ClassCastException here.
        val response = p1 as ReadingMaterialResponseModel
        when (kind) {
            0 -> {
                response.requestImageAspect(context) {
                    with(viewModel) {
                        readings = response.getDataAsCollectionReading()
                        events.value = Event(Unit)
                        loadingState.value = false
                    }
                }
            }
            else -> {
                with(viewModel) {
                    response.requestImageAspect(context) {
                        readings = response.getDataAsCollectionReading()
                        events.value = Event(Unit)
                        loadingState.value = false
                    }
                    // Recommended readings are followed by the newest ones
                    getNewReading(context)
                }
            }
        }
    }
}
