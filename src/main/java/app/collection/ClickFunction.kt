package app.collection

import jp.jallanor.models.NewsLabelGroupType
import jp.jallanor.models.NewsResponseModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/** Shared callback bodies, picked by [syntheticAccessor]. */
class ClickFunction(private val syntheticAccessor: Int) : (Any?) -> Any? {
    /**
     * Cases 0 and 1 ignore their argument and return Unit, so they serve as no-op handlers. Any
     * other accessor returns the element only when it is a CoroutineDispatcher, and null otherwise. A
     * wrongly typed argument throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (syntheticAccessor) {
            0 -> {
                val it = p1 as String
                Unit
            }

            1 -> {
                val it = p1 as NewsResponseModel.News
                Unit
            }

            2 -> {
                val it = p1 as String
                it != NewsLabelGroupType.MOON.groupName
            }

            3 -> {
                val it = p1 as String
                it != NewsLabelGroupType.STAR.groupName
            }

            else -> {
                val it = p1 as CoroutineContext.Element
                if (it is CoroutineDispatcher) it else null
            }
        }
    }
}
