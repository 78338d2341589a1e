package app.collection

import jp.jallanor.apis.Result
import jp.jallanor.features.recommend.GroupItem
import jp.jallanor.repositories.DataRepository
import jp.jallanor.models.NewsLabelGroupType

/** Shared callback bodies, picked by [syntheticAccessor]. */
class ResultFunction(private val syntheticAccessor: Int) : (Any?) -> Any? {
    /**
     * Case 0 is a no-op for String callbacks. Case 1 maps a group to its name, and only case 2
     * ends the loading in DataRepository. Cases 3 to 5 swallow errors. The rest tell whether a String
     * is not that group's tag. Casts throw on a wrongly typed argument.
     */
    override fun invoke(p1: Any?): Any? {
        return when (syntheticAccessor) {
            0 -> {
                val it = p1 as String
                Unit
            }

            1 -> {
                val it = p1 as GroupItem
                it.name
            }

            2 -> {
                val it = p1 as Result.Error
                DataRepository.onLoadingFinished()
                Unit
            }

            3 -> {
                val it = p1 as Result.Error
                Unit
            }

            4 -> {
                val it = p1 as Result.Error
                Unit
            }

            5 -> {
                val it = p1 as Result.Error
                Unit
            }

            6 -> {
                val it = p1 as String
                it != NewsLabelGroupType.FLOWER.groupName
            }

            7 -> {
                val it = p1 as String
                it != NewsLabelGroupType.SNOW.groupName
            }

            else -> {
                val it = p1 as String
                it != NewsLabelGroupType.COSMOS.groupName
            }
        }
    }
}
