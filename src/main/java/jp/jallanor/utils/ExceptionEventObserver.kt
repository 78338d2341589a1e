package jp.jallanor.utils

import androidx.lifecycle.Observer
import jp.jallanor.apis.Result

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class ExceptionEventObserver<T>(
    private val onEventUnhandledContent: (T, ((Result.Error) -> Unit)?) -> Unit
) : Observer<ExceptionEvent<T>> {
    /**
     * The handler goes out only with unhandled content. It is null when the event was built
     * without one.
     */
    override fun onChanged(value: ExceptionEvent<T>) {
        value.getContentIfNotHandled()?.let { content ->
            onEventUnhandledContent(content, value.peekAction())
        }
    }
}
