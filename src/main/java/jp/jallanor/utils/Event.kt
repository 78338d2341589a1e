package jp.jallanor.utils

/**
 * Wraps data exposed through a LiveData that stands for a one-time event: getContentIfNotHandled
 * hands the content out once, peekContent always.
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * Returns the content and marks it handled; null once it has been handled.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it has already been handled.
     */
    fun peekContent(): T = content
}
