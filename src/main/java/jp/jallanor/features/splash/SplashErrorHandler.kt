/*
 * Turns a failed splash request into a view model event, with the case fixed at construction. Case
 * 0 forwards the error to configErrorEvent, cases 1 and 2 only raise reLoginEvent, and any other
 * value clears the session before forwarding the error to commonIdErrorEvent.
 */
package jp.jallanor.features.splash

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

class SplashErrorHandler(private val model: SplashViewModel, private val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(obj: Any?){
        when (caseIndex) {
            0 -> {
                model.configErrorEvent.value = Event(obj as Result.Error)
            }

            1, 2 -> {
                model.reLoginEvent.value = Event(Unit)
            }

            else -> {
                model.clearSession()
                model.commonIdErrorEvent.value = Event(obj as Result.Error)
            }
        }
    }
}
