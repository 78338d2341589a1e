/*
 * Runs one action of the home screen each time the object is invoked as a callback with one
 * argument, and the kind fixed at construction chooses which action. Each branch casts that
 * argument to the type its kind expects: a String id, a News item, a Boolean or Unit. A wrong type
 * throws ClassCastException. Kinds 0 to 6 and the fallback branch open a revue, news, star detail
 * or article on the fragment, and kinds 0 to 6 also log an Adjust event. Kind 7 shows or hides the
 * loading animation. Kind 8 rebuilds the home list from the fragment's viewModel and creates new
 * handler objects, with further kinds, for each section's callbacks.
 */
package jp.jallanor.features.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import app.actions.DispatchAction
import app.home.adapters.NewsListContainerAdapter
import app.home.adapters.PerformanceContainerAdapter
import app.home.adapters.RecommendReadingAdapter
import jp.jallanor.R
import jp.jallanor.features.home.adapters.HomeCollectionAdapter
import jp.jallanor.features.home.adapters.HomeMyBestAdapter
import jp.jallanor.features.home.adapters.HomeTopAdapter
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.starGroupTypeCategoryToGroupName
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.performanceIsFinish
import jp.jallanor.utils.toTimeStamp
import java.util.Date

/**
 * Every branch reads the fragment's views, context or viewModel, so invoke must run on the main
 * thread while the fragment is attached; requireContext throws otherwise.
 */
class HomeActionHandler(val fragment: HomeFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val c = fragment
        when (kind) {
            0 -> {
                run {
                    // Kind 0 is the callback given to PerformanceContainerAdapter in kind 8, so p1
                    // comes from that adapter and is used as the revue id.
                    val id = p1 as String
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_revue")
                    c.navigateToRevue(id, "")
                }
            }
            1 -> {
                run {
                    // Kind 8 hands kinds 1 and 2 to HomeMyBestAdapter and kinds 3 and 4 to
                    // HomeCollectionAdapter; all four log the same home_collection event.
                    val revueId = p1 as String
                    c.navigateToRevue(revueId, "")
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_collection")
                }
            }
            2 -> {
                run {
                    val newsData = p1 as NewsResponseModel.News
                    c.navigateToNews(newsData)
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_collection")
                }
            }
            3 -> {
                run {
                    val characterProfileId = p1 as String
                    // The star id and the back-stack flag travel in the fragment's arguments
                    // Bundle, which Android restores if the detail fragment is recreated.
                    c.showFragment(PerformanceStarDetailFragment().apply {
                        arguments = Bundle().apply {
                            putString("starId", characterProfileId)
                            putBoolean("ARG_NEED_POP_BACKSTACK", true)
                        }
                    })
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_collection")
                }
            }
            4 -> {
                run {
                    val id = p1 as String
                    c.openArticle(id)
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_collection")
                }
            }
            5 -> {
                run {
                    // Kinds 5 and 6 run the same steps: kind 5 serves the empty
                    // recommended-reading section and kind 6 the filled one, both built in kind 8.
                    val id = p1 as String
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_recommend")
                    c.openArticle(id)
                }
            }
            6 -> {
                run {
                    val id = p1 as String
                    AdjustConstants.addAdjustEvent(c.requireContext(), "home_recommend")
                    c.openArticle(id)
                }
            }
            7 -> {
                run {
                    // True starts the animated initial image over a visible placeholder; false
                    // stops the animation and hides the placeholder.
                    val it = p1 as Boolean
                    if (it) {
                        c.homePlaceHolder.visibility = View.VISIBLE
                        // Glide.with(c) ties the load to the fragment's lifecycle. The result
                        // reaches ResourceReadyCallback kind 0, which puts the GifDrawable into
                        // homeInitial and starts it, and the listener returns false so it does not
                        // stop that hand-off.
                        val requestBuilder = Glide.with(c).asGif()
                            .load(R.drawable.home_inital)
                            .placeholder(R.drawable.home_place_holder)
                            .listener(InitialImageListener())
                        // ResourceReadyCallback takes any resource; kind 0 casts it back to GifDrawable.
                        @Suppress("UNCHECKED_CAST")
                        (requestBuilder as RequestBuilder<Any>).into(ResourceReadyCallback(c, 0))
                    } else {
                        // Only a GifDrawable is stopped; any other drawable is left as it is.
                        if (c.homeInitial.drawable is GifDrawable) {
                            (c.homeInitial.drawable as? GifDrawable)?.apply { stop() }
                        }
                        c.homePlaceHolder.visibility = View.GONE
                    }
                }
            }
            8 -> {
                run {
                    p1 as Unit
                    // Kind 8 takes Unit and rebuilds nothing while the viewModel reports loading,
                    // so the list changes only on a call made after loading ends.
                    if (c.viewModel.loadingState.value == true) return

                    // 現在のrecyclerviewの位置保存
                    val layoutManagerSavedState = c.homeList.layoutManager?.onSaveInstanceState()

                    // Sections are added in display order, top to bottom: top readings,
                    // recommended readings, important news, slide readings, performances, then
                    // my-best or collection. The news, slide and performance sections are skipped
                    // when their data is null or empty.
                    val adapters: MutableList<RecyclerView.Adapter<*>> = mutableListOf()

                    val context = c.requireContext()
                    val groupCategories = c.viewModel.groupCategories
                    adapters.add(HomeTopAdapter(context, groupCategories, c.viewModel.let { vm ->
                        val currentDate = Date().time
                        val list = mutableListOf<ReadingMaterialResponseModel.ReadingMaterial>()
                        vm.newReadings?.readingMaterial?.let {
                            // Holds the ids of revues with at least one schedule ending after now;
                            // if performances is null this list is empty and the top section gets
                            // no readings. Example: a revue whose schedules end yesterday and next
                            // week counts as current.
                            val currentReview = vm.performances?.revue?.filter { revue ->
                                revue.schedule.any { toTimeStamp(it.endDate) > currentDate }
                            }?.map { it.id } ?: listOf()
                            it.forEach { reading ->
                                if (currentReview.contains(reading.revueId)) list.add(reading)
                            }
                            // Newest first. sortedByDescending returns a new list, so clearing list
                            // does not empty result.
                            val result = list.sortedByDescending { it.post_date }
                            list.clear()

                            // 推し設定により並べ替え
                            // ユーザーのおすすめ設定取得
                            val setting = SharedPreferences(context)
                            val recommendSettingGroup = setting.interestSettingGroup
                            // A non-empty setting whose first entry is not the none text reorders
                            // the readings by favourite group; otherwise the date order stands.
                            if (recommendSettingGroup.isNotEmpty() && recommendSettingGroup.first() != context.getString(R.string.recommend_setting_first_none_text_android)) {
                                // 推し設定の結果があり そのデータを優先してソートする
                                // 推し設定で選択されたグループを優先して順番に結果に追加
                                val recommendedList = result.filter {
                                    // The two filters are complements, so every reading appears
                                    // exactly once, and each part keeps the date order. Example:
                                    // result [r1 in A, r2 in B, r3 in A] with setting {A} gives
                                    // [r1, r3, r2].
                                    starGroupTypeCategoryToGroupName(it.groupCategory).intersect(recommendSettingGroup).isNotEmpty()
                                }
                                list.addAll(recommendedList)
                                // 推し設定以外のグループを順番に結果に追加
                                val nonRecommendedList = result.filter {
                                    starGroupTypeCategoryToGroupName(it.groupCategory).intersect(recommendSettingGroup).isEmpty()
                                }
                                list.addAll(nonRecommendedList)
                            } else {
                                // 推し設定がないかnoneである場合はソート結果をそのまま追加
                                list.addAll(result)
                            }

                            // At most five readings reach the top section; with seven, items 0 to
                            // 4 are kept through a subList view of the local list.
                            if (list.size > 5) list.subList(0, 5) else list
                        } ?: listOf()
                    }, HomeActionHandler(c, 9), HomeClickHandler(c, 3)))

                    if (c.viewModel.recommendReadings?.readingMaterial?.isNotEmpty() == true) {
                        c.viewModel.recommendReadings?.readingMaterial?.let { minusOne ->
                            val items = if (minusOne.size > 5) minusOne.subList(0, 5) else minusOne
                            val recommendReadingAdapter = RecommendReadingAdapter(
                                c.requireContext(),
                                c.requireActivity(),
                                minusOne.size > 5,
                                items,
                                false,
                                {},
                                HomeActionHandler(c, 6),
                                HomeFragmentAction(c, 4)
                            )
                            adapters.add(recommendReadingAdapter)
                        }
                    } else {
                        // With no recommended readings an empty section is still added, with the
                        // flag true, kind 5, and HomeFragmentAction kinds 2 and 3 in place of the
                        // no-op lambda.
                        adapters.add(RecommendReadingAdapter(
                            c.requireContext(),
                            c.requireActivity(),
                            true,
                            mutableListOf(),
                            false,
                            HomeFragmentAction(c, 2),
                            HomeActionHandler(c, 5),
                            HomeFragmentAction(c, 3)
                        ))
                    }

                    c.viewModel.importantNews?.let {
                        if (it.news?.isNotEmpty() == true) {
                            // Important news is capped at four items; the flag marks that more
                            // than four exist.
                            adapters.add(NewsListContainerAdapter(
                                c.requireContext(),
                                it.news.size > 4,
                                if (it.news.size > 4) it.news.subList(0, 4) else it.news,
                                HomeShowAllHandler(c, 2),
                                HomeClickHandler(c, 6)
                            ))
                        }
                    }

                    c.viewModel.slideReadings?.readingMaterial?.let {
                        if (it.isNotEmpty()) {
                            // Slide readings are passed in full, not cut to five; only the flag
                            // depends on the size.
                            adapters.add(RecommendReadingAdapter(
                                c.requireContext(),
                                c.requireActivity(),
                                it.size > 5,
                                it,
                                true,
                                {},
                                HomeClickHandler(c, 0),
                                HomeShowAllHandler(c, 0)
                            ))
                        }
                    }

                    c.viewModel.slidePerformances?.let {
                        if (it.revue?.isNotEmpty() == true) {
                            // Only revues with a schedule not yet finished are kept. If none
                            // remain, the section is still added with an empty list, and
                            // DispatchAction receives the same filtered list.
                            val revues = it.revue.filter { revue ->
                                revue.schedule.any { schedule -> !performanceIsFinish(schedule.endDate) }
                            }
                            adapters.add(PerformanceContainerAdapter(
                                revues,
                                DispatchAction(c, 1, revues),
                                HomeActionHandler(c, 0)
                            ))
                        }
                    }

                    val recommendedItems = c.viewModel.recommendedItems
                    // Both final sections get the same recommended items and migration flag;
                    // DataRepository.isMyBestMode alone picks which one is added.
                    if (DataRepository.isMyBestMode()) {
                        adapters.add(HomeMyBestAdapter(
                            c.requireContext(),
                            recommendedItems,
                            c.viewModel.migrationPending,
                            HomeFragmentAction(c, 1),
                            HomeActionHandler(c, 1),
                            HomeClickHandler(c, 1),
                            HomeActionHandler(c, 2),
                            HomeClickHandler(c, 2)
                        ))
                    } else {
                        adapters.add(HomeCollectionAdapter(
                            c.requireContext(),
                            recommendedItems,
                            c.viewModel.migrationPending,
                            HomeShowAllHandler(c, 1),
                            HomeClickHandler(c, 4),
                            HomeActionHandler(c, 3),
                            HomeClickHandler(c, 5),
                            HomeActionHandler(c, 4)
                        ))
                    }

                    // A new ConcatAdapter replaces every section and resets scrolling, so the
                    // layout state saved before the rebuild is restored just after it.
                    c.homeList.adapter = ConcatAdapter(adapters)

                    layoutManagerSavedState?.let {
                        c.homeList.layoutManager?.onRestoreInstanceState(layoutManagerSavedState)
                    }
                }
            }
            else -> {
                run {
                    // Reached by any kind above 8, such as the kind 9 given to HomeTopAdapter.
                    val newsData = p1 as NewsResponseModel.News
                    val groupCategories = c.viewModel.groupCategories
                    val categoryTarget = newsData.url
                    // The find checks that a group category with the news url exists; removeIf
                    // then drops every entry with that url, not only the first.
                    val category = groupCategories.find {
                        it.url == categoryTarget
                    }
                    if (category != null) {
                        groupCategories.removeIf { it.url == categoryTarget }
                    }

                    c.navigateToNews(newsData)
                }
            }
        }
    }
}
