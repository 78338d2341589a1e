package jp.jallanor.features.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each change to the wrapped handler and compares equal by that handler.
class FunctionObserver(val function: HomeActionHandler) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality goes by the wrapped handler, so two adapters around the same handler count as one
     * observer.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            function == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Kept consistent with equals by hashing that same handler.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
