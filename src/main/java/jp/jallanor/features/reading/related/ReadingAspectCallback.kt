package jp.jallanor.features.reading.related

import android.content.Context
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.utils.Event

class ReadingAspectCallback(private val context: Context, private val viewModel: ReadingRelatedViewModel, private val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        // Both kinds require p1 to be a ReadingMaterialResponseModel.
        val response = p1 as ReadingMaterialResponseModel
        return when (kind) {
            0 -> {
                response.requestImageAspect(context) {
                    with(viewModel) {
                        readings = response.readingVideos
                        events.k(Event(Unit))
                        loadingState.k(false)
                    }
                }
            }
            else -> {
                // getNewReading runs without waiting for the aspect callback. It sets loadingState
                // to true again, and its own kind 0 callback replaces readings.
                with(viewModel) {
                    response.requestImageAspect(context) {
                        readings = response.readingVideos
                        events.k(Event(Unit))
                        loadingState.k(false)
                    }
                    // Recommended readings are followed by the newest ones
                    getNewReading(context)
                }
            }
        }
    }
}
