package jp.jallanor.features.splash

import dc.l_2
import jp.jallanor.apis.Result
import jp.jallanor.utils.Event
import tb.e_2

class SplashErrorHandler(private val model: SplashViewModel, private val caseIndex: Int) : l_2<Any?, Any?> {
    override fun invoke(obj: Any?): Any? =
        when (caseIndex) {
            0 -> {
                model.configErrorEvent.k(Event(obj as Result.Error))
                e_2.a
            }

            // Both cases drop the error and only pass a new Event to reLoginEvent.
            1, 2 -> {
                model.reLoginEvent.k(Event(e_2.a))
                e_2.a
            }

            else -> {
                // The session is cleared before the common id error event is raised.
                model.clearSession()
                model.commonIdErrorEvent.k(Event(obj as Result.Error))
                e_2.a
            }
        }
}
