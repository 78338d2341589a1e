/*
 * Drives the home screen's chain of loads: branch 1 handles news, then starts loadSlideReadings,
 * whose result comes to branch 2. Branch 2 starts loadSlidePerformances, whose result goes to
 * branch 3. Branch 3 either starts loadRecommendReadings, handled by the else branch, or skips
 * straight to loadNewReadings. Both paths lead to branch 0, and branch 0 ends the chain by handing
 * loadPerformances to a HomeResultHandler. Each step writes its typed result onto a HomeViewModel
 * field before the next request starts, and any branch value other than 0 to 3 runs the else
 * branch.
 */
package jp.jallanor.features.home

import android.content.Context
import androidx.lifecycle.viewModelScope
import jp.jallanor.R
import jp.jallanor.database.RealmManager
import jp.jallanor.models.ImportantReadNewsModel
import jp.jallanor.models.LabelCategoryType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.newsPostDataToTimeInMillis
import kotlinx.coroutines.launch

// Each branch stores one home request result and starts the next request of the chain.
class HomeResultCallback(
    private val viewModel: HomeViewModel,
    private val context: Context,
    private val branch: Int
) : (Any) -> Unit {

    override fun invoke(result: Any) {
        when (branch) {
            0 -> {
                viewModel.slideReadings = result as ReadingMaterialResponseModel
                // The aspect request is given an empty callback and is not awaited, so the next
                // load starts at once.
                result.requestImageAspect(context) {}
                viewModel.runPipeline(
                    false,
                    { viewModel.loadPerformances() },
                    HomeResultHandler(viewModel, 0),
                    HomeResultHandler(viewModel, 2)
                )
            }
            1 -> {
                val response = result as NewsResponseModel
                viewModel.news = response
                // The app's start has its data: a link now opens without the splash.
                DataRepository.dataList = response.news.orEmpty()
                viewModel.importantNews = response.copy()
                // If a migration is pending, read markers are rebuilt from the Realm important
                // news by matching ids against this response, keeping each match's url and post
                // time. Ids with no match in the response are dropped. Otherwise, the stored read
                // markers are used as they are.
                val importantReadNews: ArrayList<ImportantReadNewsModel> =
                    if (SharedPreferences(context).needMigrationImportantNews) {
                        arrayListOf<ImportantReadNewsModel>().apply {
                            for (data in RealmManager.getImportantNews()) {
                                response.news?.firstOrNull { news ->
                                    data.id == news.id
                                }?.let { news ->
                                    add(
                                        ImportantReadNewsModel(
                                            url = news.url,
                                            postDataTimeInMillis = newsPostDataToTimeInMillis(news.postData)
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        ArrayList(RealmManager.getImportantReadNews())
                    }
                // An important news item is kept unless a read marker has the same url and a time
                // at or after the item's post time. For example, a marker at 1000 hides a post at
                // 1000 but not one reposted at 2000. With no markers, the else branch keeps every
                // important item.
                val importantCategories: List<NewsResponseModel.News> =
                    response.news?.filter { news ->
                        if (importantReadNews.isNotEmpty()) {
                            importantReadNews.none { importantReadNew ->
                                importantReadNew.url == news.url &&
                                        importantReadNew.postDataTimeInMillis >= newsPostDataToTimeInMillis(news.postData)
                            } && news.infoCategory.contains(LabelCategoryType.IMPORTANT.category)
                        } else {
                            news.infoCategory.contains(LabelCategoryType.IMPORTANT.category)
                        }
                    } ?: listOf()
                // The list is cleared before refilling, so repeated news results replace the
                // important items rather than appending duplicates.
                viewModel.groupCategories.apply {
                    clear()
                    addAll(importantCategories)
                }
                // Saving runs in a separate coroutine that is not awaited, so the next request
                // below may start before the save finishes.
                viewModel.viewModelScope.launch {
                    saveImportantNews(response, context, importantReadNews)
                }
                viewModel.runPipeline(
                    false,
                    { viewModel.loadSlideReadings() },
                    HomeResultHandler(viewModel, 3),
                    HomeResultCallback(viewModel, context, 2),
                    true
                )
            }
            2 -> {
                viewModel.newReadings = result as ReadingMaterialResponseModel
                viewModel.runPipeline(
                    false,
                    { viewModel.loadSlidePerformances() },
                    HomeResultHandler(viewModel, 4),
                    HomeResultCallback(viewModel, context, 3),
                    true
                )
            }
            3 -> {
                viewModel.performances = result as RevuesResponseModel
                // Recommendations are loaded only when at least one interest group is set and the
                // first one is not the "none" option text.
                if (SharedPreferences(context).interestSettingGroup.isNotEmpty() &&
                    SharedPreferences(context).interestSettingGroup[0] != context.getString(R.string.recommend_setting_first_none_text_android)
                ) {
                    viewModel.runPipeline(
                        false,
                        {
                            // Each stored group name maps to the category of the StarGroupType
                            // with that groupName. Unknown names become an empty string, so the
                            // list keeps one entry per stored group.
                            viewModel.loadRecommendReadings(
                                SharedPreferences(context).interestSettingGroup.map { group ->
                                    StarGroupType.values()
                                        .firstOrNull { type -> type.groupName == group }?.category
                                        ?: ""
                                }.toList()
                            )
                        },
                        HomeResultHandler(viewModel, 5),
                        HomeResultCallback(viewModel, context, 4),
                        true
                    )
                } else {
                    // Cleared so recommendations from an earlier run are not shown when no
                    // interest is set.
                    viewModel.recommendReadings = null
                    viewModel.runPipeline(
                        false,
                        { viewModel.loadNewReadings() },
                        HomeResultHandler(viewModel, 1),
                        HomeResultCallback(viewModel, context, 0),
                        true
                    )
                }
            }
            else -> {
                // Like branch 0, it requests image aspects without waiting, then continues to
                // loadNewReadings.
                viewModel.recommendReadings = result as ReadingMaterialResponseModel
                result.requestImageAspect(context) {}
                viewModel.runPipeline(
                    false,
                    { viewModel.loadNewReadings() },
                    HomeResultHandler(viewModel, 1),
                    HomeResultCallback(viewModel, context, 0),
                    true
                )
            }
        }
    }
}
