/*
 * Adapts a function into a lifecycle Observer; equality and hash follow the wrapped function, so
 * two wrappers of one function compare equal.
 */
package jp.jallanor.features.reading

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate

    override fun hashCode() = function.hashCode()

    override fun onChanged(value: Any?) = function.invoke(value)
}
