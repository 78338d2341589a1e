/*
 * Holds the finished revues and the user's filters, and publishes the filtered list through
 * revuesLiveData each time applyFilters runs. A revue is kept when any of its group categories is
 * checked and its revueKind matches a checked venue.
 */
package jp.jallanor.features.performance_star.performance.finished

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.models.RevuesResponseModel

class PerformanceFinishedViewModel : ViewModel() {
    var filtersInitialized = false
    var filters = listOf<FilterModel>()
    var revues = listOf<RevuesResponseModel.Revue>()
    val revuesLiveData = MutableLiveData<List<RevuesResponseModel.Revue>>()

    fun applyFilters() {
        // Until both filter groups exist, the unfiltered list is published.
        if (filters.size < 2) {
            revuesLiveData.value = revues
            return
        }
        var newList = ArrayList(revues)

        // filter group
        val newFilterGroup = filters[0].items.filter { it.isChecked }
        val newFilterGroupNames = newFilterGroup.map { it.category }

        val newFilterTheater = filters[1].items.filter { it.isChecked }
        val newFilterTheaterNames = newFilterTheater.map { it.category }

        // A filter with every item checked is skipped, so nothing is removed on that filter. For
        // example, with groups A and B both checked no revue is dropped, but with only A checked a
        // revue tagged [B, C] is dropped.
        if (newFilterGroupNames.size != filters[0].items.size) {
            val newList2 = ArrayList<RevuesResponseModel.Revue>()
            for (revue in newList) {
                for (group in revue.groupCategory) {
                    if (newFilterGroupNames.contains(group)) {
                        newList2.add(revue)
                        break
                    }
                }
            }
            newList = newList2
        }
        if (newFilterTheaterNames.size != filters[1].items.size) {
            val newList2 = ArrayList<RevuesResponseModel.Revue>()
            for (revue in newList) {
                // Unchecking every venue empties the list.
                if (newFilterTheaterNames.isNotEmpty()) {
                    for (theater in newFilterTheaterNames) {
                        if (theater == revue.revueKind) {
                            newList2.add(revue)
                            break
                        }
                    }
                } else continue
            }
            newList = newList2
        }
        revuesLiveData.value = newList
    }

}
