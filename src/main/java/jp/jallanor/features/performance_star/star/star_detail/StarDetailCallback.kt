/*
 * Runs one of four success callbacks chosen by kind, using three loosely typed slots whose meaning
 * changes per kind and is set by the constructors. Kinds 0 and 1 log a my-best add or delete
 * event, then wrap the result list in a collection model and refresh the star or reading view
 * model. Kind 2 fills the related readings grid, and the remaining kind stores the pocket config
 * and resumes the splash check. Each branch casts its slots, so a wrong slot order fails with a
 * ClassCastException at invoke time.
 */
package jp.jallanor.features.performance_star.star.star_detail

import android.content.Context
import jp.jallanor.features.reading.ReadingViewModel
import jp.jallanor.features.reading.related.ReadingRelatedCallback
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.features.splash.SplashViewModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.models.MyBestResponseModel
import jp.jallanor.models.pocket.PocketConfig
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.getNext18OClock
import app.collection.CollectionAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager

// Kind 0: star detail my-best toggle, 1: reading detail my-best toggle,
// 2: related readings list setup, 3: pocket config saved during splash.
class StarDetailCallback(
    val secondary: Any?,
    val kind: Int,
    val primary: Any?,
    val tertiary: Any?
) : (Any?) -> Unit {
    /**
     * Splash variant: secondary holds the SplashViewModel, primary the Context, and tertiary the
     * config passed on to checkTermsVersion.
     */
    constructor(
        context: Context,
        splashViewModel: SplashViewModel,
        config: ConfigResponseModel
    ) : this(splashViewModel, 3, context, config)

    /**
     * Reading detail variant: secondary holds the my-best status, primary the Context, and
     * tertiary the ReadingViewModel. Kinds 0 and 2 use the main constructor with the same slot
     * order.
     */
    constructor(
        status: Int?,
        viewModel: ReadingViewModel,
        context: Context
    ) : this(status, 1, context, viewModel)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                run {
                    val model = (p1 as MyBestResponseModel)
                    // A status of 1 counts as already in my-best, so the delete event is logged;
                    // null or any other value logs the add event.
                    val status = secondary as Int?
                    val context = primary as Context
                    val viewModel = tertiary as PerformanceStarDetailViewModel
                    val isFavorite = status == 1
                    if (status == 1) {
                        AdjustConstants.addAdjustEvent(
                            context,
                            "stardetail_mybest_del",
                            arrayOf(Pair("id", viewModel.starId.orEmpty()), Pair("name", viewModel.pendingStarName))
                        )
                    } else {
                        AdjustConstants.addAdjustEvent(
                            context,
                            "stardetail_mybest_add",
                            arrayOf(Pair("id", viewModel.starId.orEmpty()), Pair("name", viewModel.pendingStarName))
                        )
                    }
                    // The result list is wrapped again as a CollectionResponseModel, and
                    // isFavorite is true only for status 1, so status 1 gives true and null gives
                    // false.
                    viewModel.refreshCollectionList(viewModel.starId.orEmpty(), CollectionResponseModel(model.resultList), isFavorite)
                }
            }
            1 -> {
                run {
                    val model = (p1 as MyBestResponseModel)
                    val status = secondary as Int?
                    val viewModel = tertiary as ReadingViewModel
                    val context = primary as Context
                    // Only statuses 1 and 0 log an event, and the event name depends on whether
                    // readingStatus equals membership. A null detail counts as not membership, and
                    // a null status logs nothing but still refreshes below.
                    when {
                        status == 1 && viewModel.detail?.readingStatus == "membership" -> AdjustConstants.addAdjustEvent(
                            context,
                            "readingdetail_membersonly_mybest_del",
                            arrayOf(Pair("id", viewModel.materialId),
                            Pair("title", viewModel.detail?.title.orEmpty()),
                            Pair("layout_kind", viewModel.detail?.layoutKind.orEmpty()),
                            Pair("post_date", viewModel.detail?.postDate.orEmpty()))
                        )
                        status == 1 && viewModel.detail?.readingStatus != "membership" -> AdjustConstants.addAdjustEvent(
                            context,
                            "readingdetail_feature_mybest_del",
                            arrayOf(Pair("id", viewModel.materialId),
                            Pair("title", viewModel.detail?.title.orEmpty()),
                            Pair("layout_kind", viewModel.detail?.layoutKind.orEmpty()),
                            Pair("post_date", viewModel.detail?.postDate.orEmpty()))
                        )
                        status == 0 && viewModel.detail?.readingStatus == "membership" -> AdjustConstants.addAdjustEvent(
                            context,
                            "readingdetail_membersonly_mybest_add",
                            arrayOf(Pair("id", viewModel.materialId),
                            Pair("title", viewModel.detail?.title.orEmpty()),
                            Pair("layout_kind", viewModel.detail?.layoutKind.orEmpty()),
                            Pair("post_date", viewModel.detail?.postDate.orEmpty()))
                        )
                        status == 0 && viewModel.detail?.readingStatus != "membership" -> AdjustConstants.addAdjustEvent(
                            context,
                            "readingdetail_feature_mybest_add",
                            arrayOf(Pair("id", viewModel.materialId),
                            Pair("title", viewModel.detail?.title.orEmpty()),
                            Pair("layout_kind", viewModel.detail?.layoutKind.orEmpty()),
                            Pair("post_date", viewModel.detail?.postDate.orEmpty()))
                        )
                    }
                    viewModel.refreshCollection(CollectionResponseModel(model.resultList), status == 1)
                }
            }
            2 -> {
                val view = (secondary as ReadingRelatedFragment)
                // The primary and tertiary strings are passed unchanged to the click callback,
                // which is fixed to kind 0.
                val readingClick = ReadingRelatedCallback(view, primary as String, tertiary as String, 0)
                // Only the last listener is wired, forwarding a clicked item to readingClick; the
                // other three are empty lambdas.
                val adapter = CollectionAdapter(view.requireContext(), false, {}, {}, {}, { readingClick(it) })
                // Lays the items out in two columns of a vertical staggered grid; the incoming
                // value p1 is not used in this branch.
                view.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                view.recyclerView.adapter = adapter
                // Every reading is wrapped as a READING collection item. An empty list gives an
                // empty grid.
                adapter.setCollections(view.viewModel.readings.map { CollectionModel(CollectionType.READING, it) })
            }
            else -> {
                val config = (p1 as PocketConfig)
                val context = primary as Context
                // Any kind other than 0, 1 or 2 lands here. The next 18 o'clock time is stored as
                // a string alongside the config.
                SharedPreferences(context).pocketWebviewConfigSavedTime = getNext18OClock().toString()
                SharedPreferences(context).pocketConfig = config
                // The config is also kept in memory on DataRepository, so the saved copy and the
                // in-memory copy hold the same value before checkTermsVersion runs.
                DataRepository.pocketConfig = config
                (secondary as SplashViewModel).checkTermsVersion(context, tertiary as ConfigResponseModel)
            }
        }
    }
}
