/*
 * An Event that also carries an optional Result.Error handler, readable through peekAction.
 */
package jp.jallanor.utils

import jp.jallanor.apis.Result

open class ExceptionEvent<out T>(content: T, private val handler: ((Result.Error) -> Unit)? = null) :
    Event<T>(content) {
    fun peekAction(): ((Result.Error) -> Unit)? {
        return handler
    }
}
