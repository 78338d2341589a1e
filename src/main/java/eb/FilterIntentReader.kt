package eb

import android.content.Intent
import jp.jallanor.features.filter.FilterModel

/** Reads the filter models the filter screen hands back under "FILTER_MODEL" (none: an empty list). */
object FilterIntentReader {
    fun readFilters(data: Intent?): List<FilterModel> =
        data?.getParcelableArrayExtra("FILTER_MODEL")?.map { it as FilterModel } ?: emptyList()
}
