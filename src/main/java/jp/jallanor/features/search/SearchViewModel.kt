/*
 * Holds the search screen's state: keyword, search type, layout mode and a most-recent-first
 * history list loaded from shared preferences. The history methods edit the in-memory list and
 * then write the whole list back. Results reach observers as Event-wrapped LiveData.
 * postReadingCollections turns the cached readingMaterials into reading collection models,
 * applying any stored image aspect ratio.
 */
package jp.jallanor.features.search

import androidx.lifecycle.MutableLiveData
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.SearchHistory
import jp.jallanor.models.StarResponseModel
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences

class SearchViewModel(private val sharePref: SharedPreferences) : BaseViewModel() {
    var keyword = ""
    var searchType = SearchTopFragment.SearchType.REVUES
    var layoutManagerType = SearchTopFragment.LayoutManagerType.LINEAR
    /**
     * A mutable copy of the stored history; edits reach storage only when a new SearchHistory is
     * assigned back to sharePref.
     */
    var searchHistory = sharePref.searchHistory.searchHistory.toMutableList()

    val newsResult = MutableLiveData<Event<NewsResponseModel>>()
    val starResult = MutableLiveData<Event<StarResponseModel>>()
    val revueResult = MutableLiveData<Event<RevuesResponseModel>>()
    val collectionResult = MutableLiveData<Event<List<CollectionModel>>>()
    val unitResult = MutableLiveData<Event<Unit>>()
    /**
     * Nullable; when null, postReadingCollections posts an empty list instead of failing.
     */
    var readingMaterials: List<ReadingMaterialResponseModel.ReadingMaterial>? = emptyList()
    /**
     * Keyed by reading material id as a string; only positive ratios are ever applied to a model.
     */
    var imageAspects = LinkedHashMap<String, Double>()
    fun postReadingCollections() {
        // postValue lets this run off the main thread; LiveData delivers the value on the main
        // thread.
        collectionResult.postValue(Event(
            readingMaterials?.map {
                CollectionModel(CollectionType.READING,
                    CollectionInnerModel.CollectionReading(
                        id = "${it.readingMaterialId ?: ""}",
                        imageUrl = it.smallUrl,
                        title = it.title,
                        postDate = it.post_date,
                        groupCategory = it.groupCategory ?: emptyList(),
                        revueName = it.revueName ?: emptyList(),
                        readingStatus = it.readingStatus ?: "",
                        infoCategory = emptyList(),
                        myBest = 0,
                        revueId = it.revueId ?: ""
                    ).apply {
                        // A missing key falls back to 0.0, so imageAspect keeps its default; a
                        // stored 1.5 is applied, while 0.0 or a negative value is ignored.
                        val aspect = imageAspects["${it.readingMaterialId}"] ?: 0.0
                        if (aspect > 0.0) {
                            imageAspect = aspect
                        }
                    }
                )
            } ?: ArrayList()))
    }

    fun deleteSearchHistory() {
        searchHistory.clear()
        // Reassigning the preference is what persists the now-empty list.
        sharePref.searchHistory = SearchHistory(searchHistory)
    }

    fun saveSearchHistory(history: String) {
        val prefs = sharePref
        // A repeated keyword is removed and re-added at the front, so the list length stays the
        // same and there are no duplicates.
        if (searchHistory.contains(history)) {
            searchHistory.remove(history)
        } else {
            // The cap is checked against the stored list. When it holds five entries, the oldest
            // (last) is dropped before inserting, e.g. [e,d,c,b,a] plus "f" gives [f,e,d,c,b].
            if (prefs.searchHistory.searchHistory.size == 5) {
                searchHistory.removeAt(searchHistory.lastIndex)
            }
        }
        searchHistory.add(0, history)
        prefs.searchHistory = SearchHistory(searchHistory)
    }
}
