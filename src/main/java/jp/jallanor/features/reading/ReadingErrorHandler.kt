/*
 * Handles a failed Result.Error for ReadingViewModel: kind 0 only hides the loading indicator,
 * while every other kind posts the error as a one-shot Event and hides the loading dialog.
 */
package jp.jallanor.features.reading

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

class ReadingErrorHandler(
    private val model: ReadingViewModel,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val e = p1 as Result.Error
        when (kind) {
            0 -> {
                model.hideLoading()
            }
            1,2,3 -> {
                model.errorEvent.value = Event(e)
                model.hideLoadingDialog()
            }
            else -> {
                model.errorEvent.value = Event(e)
                model.hideLoadingDialog()
            }
        }
    }

}
