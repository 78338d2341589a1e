/*
 * Holds the news tab's state: the filter definitions, the last fetched list and the filtered list
 * the fragment observes. initFilters builds the two filters once, all checked, with groups at
 * index 0 and categories at index 1. It then fetches news, and on success applyFilters derives
 * newsLiveData from allNews. Because applyFilters reads the filters by index, that order must be
 * kept.
 */
package jp.jallanor.features.info.news

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.R
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.filter.FilterModel
import jp.jallanor.models.LabelCategoryType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchNews

class NewsListViewModel : BaseViewModel() {

    /**
     * Built only when empty, so the checked states stay across refetches for as long as the view
     * model lives.
     */
    var filters = listOf<FilterModel>()

    /**
     * The unfiltered result of the last successful fetch. It stays empty until the first one
     * arrives, and a null news list is stored as empty.
     */
    var allNews = listOf<NewsResponseModel.News>()

    val newsLiveData = MutableLiveData<List<NewsResponseModel.News>>()

    var isFirstLoad = true

    /**
     * フィルターを適用させる.
     */
    fun applyFilters() {
        // Before initFilters has built both filters, the full list is posted unfiltered. setValue
        // must run on the main thread.
        if (filters.size < 2) {
            newsLiveData.value = allNews
            return
        }

        // Index 0 is the group filter and index 1 the category filter, in the order initFilters
        // adds them.
        val categoryGroups = filters[0].items.filter { it.isChecked }.map { it.category }.toSet()
        val categoryCategories = filters[1].items.filter { it.isChecked }.map { it.category }.toSet()

        // When every StarGroupType is checked, groups are not tested at all. With categories
        // {IMPORTANT}, an item with no groups and infoCategory [IMPORTANT] is then kept; if even
        // one group is unchecked, the same item is removed because its group intersection is
        // empty.
        val isIgnoringGroup = StarGroupType.values().all { categoryGroups.contains(it.category)}

        // The filter works on a copy, so allNews stays whole for the next applyFilters.
        val tempNews = ArrayList(allNews)

        if (isIgnoringGroup) {
            // Keeps items that share at least one category with the checked set. If no category is
            // checked, every item is removed and an empty list is posted.
            tempNews.removeAll {
                it.infoCategory.intersect(categoryCategories).isEmpty()
            }
        }else {
            // An item must match both a checked group and a checked category to stay.
            tempNews.removeAll {
                (it.groupCategory.intersect(categoryGroups).isEmpty() || it.infoCategory.intersect(categoryCategories).isEmpty())
            }
        }

        newsLiveData.value = tempNews
    }

    fun initFilters(
        context: Context
    ) {
        // Filters are built only once per view model. Later calls go straight to the fetch.
        if (filters.isEmpty()) {
            val filterModelItems = mutableListOf<FilterModel>()
            val groupFilterModelItems = mutableListOf<FilterModel.FilterModelItem>()
            // One item for each StarGroupType, each built with both flags set to true.
            StarGroupType.values().forEach { type ->
                groupFilterModelItems.add(FilterModel.FilterModelItem(type.category, type.groupName, true, true))
            }
            filterModelItems.add(FilterModel(
                category =  "CATEGORY_GROUP",
                title = context.getString(R.string.group_show),
                items = ArrayList(groupFilterModelItems)
            ))

            // The category filter lists eight fixed LabelCategoryType entries in this display
            // order, all with both flags set to true.
            val categoryFilterModelItems = mutableListOf<FilterModel.FilterModelItem>()
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.IMPORTANT.category, LabelCategoryType.IMPORTANT.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.REVUE.category, LabelCategoryType.REVUE.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.STAR.category, LabelCategoryType.STAR.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.GOODS.category, LabelCategoryType.GOODS.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.MEDIA.category, LabelCategoryType.MEDIA.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.THEATER_STORE.category, LabelCategoryType.THEATER_STORE.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.FRIENDS.category, LabelCategoryType.FRIENDS.categoryName, true, true))
            categoryFilterModelItems.add(FilterModel.FilterModelItem(LabelCategoryType.OTHER.category, LabelCategoryType.OTHER.categoryName, true, true))

            filterModelItems.add(FilterModel(
                category =  "CATEGORY_CATEGORY",
                title = "表示するカテゴリ",
                items = ArrayList(categoryFilterModelItems)
            ))


            filters = filterModelItems
        }

        // onSuccess replaces allNews with the fetched list and then runs applyFilters. The loading
        // state is shown for each request because onPause may have hidden it.
        runPipeline(
            true,
            block = { ApiRepository.fetchNews(emptyList(), emptyList(), null, null) },
            onSuccess = {
                allNews = it.news ?: listOf()
                applyFilters()
            }
        )
    }
}
