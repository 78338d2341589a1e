/*
 * Turns a Result.Error into a view-model event. Kind 0 posts generalErrorEvent, while every other
 * kind first hides the loading dialog and then posts commonIdErrorEvent, which the activity shows
 * with a retry.
 */
package jp.jallanor.features.terms

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

/** UsingTermsViewModel内のエラーをkindに応じたイベントとして通知する処理
 *  */
class ViewModelErrorHandler(private val model: UsingTermsViewModel, private val kind: Int) :
    (Any) -> Unit {
    override fun invoke(p1: Any) {
        p1 as Result.Error
        when (kind) {
            0 -> {
                model.generalErrorEvent.value = Event(p1)
            }

            else -> {
                model.hideLoadingDialog()
                model.commonIdErrorEvent.value = Event(p1)
            }
        }
    }
}
