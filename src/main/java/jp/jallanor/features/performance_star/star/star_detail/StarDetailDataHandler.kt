/*
 * Turns view-model results into the star detail screen, with _debugTag choosing the case: tag 0
 * sets the toolbar's my-best mark, tag 1 builds the whole list, and any other tag shows a network
 * error dialog. Tag 1 splits revues into ongoing-and-future and performed lists kept on the view
 * model, which StarDetailMenuHandler tags 2 and 3 later pass to navigation. Each non-empty section
 * adds a title adapter and a data adapter, and all of them are joined in one ConcatAdapter. The
 * isDetailLoaded flag set here gates the refresh in StarDetailActionHandler.
 */
package jp.jallanor.features.performance_star.star.star_detail

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.actions.DispatchAction
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.features.collection_transition.CollectionTransitionHandler
import jp.jallanor.features.performance_star.star.star_detail.adapters.PerformanceStarDetailAdapter
import jp.jallanor.features.performance_star.star.star_detail.adapters.PerformanceStarDetailTitleAdapter
import jp.jallanor.models.PerformanceStarDetailInfoModel
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.performanceIsFinish
import jp.jallanor.views.CommonDialog
import app.ui.revue.StarDetailAdapter

class StarDetailDataHandler(val fragment: PerformanceStarDetailFragment, val _debugTag: Int): (Any?) -> Unit {
    /**
     * p1 is an unchecked Any?, and each branch casts it, so a value of the wrong type for the tag
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?): Unit = when(_debugTag) {
        0 -> {
            fragment.commonToolbar.setMyBestStatus(p1 as Boolean)
            Unit
        }
        1 -> {
            val temp = p1 as PerformanceStarDetailInfoModel
            // Both lists are replaced with new empty ones rather than cleared, so a reload starts
            // from nothing. Adapters built on an earlier load keep the old list objects.
            fragment.viewModel.worksPerformedSoFar = arrayListOf()
            fragment.viewModel.ongoingAndFutureWorks = arrayListOf()

            // A revue with no schedule, or with any schedule not yet finished, counts as ongoing
            if (temp.revuesResponseModel?.revue?.isNotEmpty() == true) {
                (temp.revuesResponseModel?.revue ?: arrayListOf()).forEach { revue ->
                    if (revue.schedule?.isNotEmpty() == true) {
                        // flag stays true unless some schedule has a non-null end date that is not
                        // yet finished. A schedule with a null endDate is skipped, so a revue
                        // whose schedules all lack end dates counts as performed. Example: end
                        // dates [past, future] means the future one adds the revue to ongoing and
                        // the loop breaks.
                        var flag = true
                        for (schedule in revue.schedule) {
                            val endDate = schedule.endDate
                            if (endDate != null && !performanceIsFinish(endDate)) {
                                fragment.viewModel.ongoingAndFutureWorks.add(revue)
                                flag = false
                                break
                            }
                        }
                        if (flag) {
                            fragment.viewModel.worksPerformedSoFar.add(revue)
                        }
                    } else {
                        fragment.viewModel.ongoingAndFutureWorks.add(revue)
                    }
                }
            }

            // Records whether an earlier section was added. Each title adapter's third argument is
            // true only for the first of the three sections present.
            var hasOngoingWorksInList = false

            // The order of the adds sets the display order: profile, ongoing, performed, reports.
            // The profile adapter is added only when starProfile is non-null.
            val adapterList = arrayListOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>()
            temp.starProfile?.let {
                adapterList.add(
                    StarDetailAdapter(fragment.requireContext(), it)
                )
            }

            // The fourth title argument is true when the section has more than five entries, so 6
            // works gives true and 5 gives false. The title's handler, StarDetailMenuHandler tag
            // 2, navigates with the full ongoing list, and item taps go to StarDetailResultHandler
            // tag 1.
            if (fragment.viewModel.ongoingAndFutureWorks.size > 0) {
                hasOngoingWorksInList = true
                // Adapter Title
                adapterList.add(
                    PerformanceStarDetailTitleAdapter(
                        fragment.requireContext(),
                        PerformanceStarDetailTitleAdapter.TitleType.ONGOING_AND_FUTURE_WORKS,
                        true,
                        fragment.viewModel.ongoingAndFutureWorks.size > 5,
                        StarDetailMenuHandler(
                            fragment,
                            2
                        )
                    )
                )
                // Adapter Data
                adapterList.add(
                    PerformanceStarDetailAdapter(
                        fragment.requireContext(), fragment.requireActivity(),
                        PerformanceStarDetailTitleAdapter.TitleType.ONGOING_AND_FUTURE_WORKS,
                        fragment.viewModel.ongoingAndFutureWorks,
                        null,
                        StarDetailResultHandler(
                            fragment,
                            1
                        )
                    )
                )
            }

            // Same layout as the ongoing section, using menu tag 3 and result tag 2. Its title is
            // marked first only when there is no ongoing section.
            if (fragment.viewModel.worksPerformedSoFar.size > 0) {
                // Adapter Title
                adapterList.add(
                    PerformanceStarDetailTitleAdapter(
                        fragment.requireContext(),
                        PerformanceStarDetailTitleAdapter.TitleType.WORKS_PERFORMED_SO_FAR,
                        !hasOngoingWorksInList,
                        fragment.viewModel.worksPerformedSoFar.size > 5,
                        StarDetailMenuHandler(
                            fragment,
                            3
                        )
                    )
                )
                // Adapter Data
                adapterList.add(
                    PerformanceStarDetailAdapter(
                        fragment.requireContext(), fragment.requireActivity(),
                        PerformanceStarDetailTitleAdapter.TitleType.WORKS_PERFORMED_SO_FAR,
                        fragment.viewModel.worksPerformedSoFar,
                        null,
                        StarDetailResultHandler(
                            fragment,
                            2
                        )
                    )
                )
            }

            // A null response or a null list counts as size 0, so the section is skipped. Its
            // title action is DispatchAction tag 3 with the whole model, and item taps go through
            // CollectionTransitionHandler tag 3.
            if ((temp.readingMaterialResponseModel?.readingMaterial?.size ?: 0) > 0) {
                // Adapter Title
                adapterList.add(
                    PerformanceStarDetailTitleAdapter(
                        fragment.requireContext(),
                        PerformanceStarDetailTitleAdapter.TitleType.RELEVANT_REPORTS,
                        !hasOngoingWorksInList && !(fragment.viewModel.worksPerformedSoFar.size > 0),
                        (temp.readingMaterialResponseModel?.readingMaterial?.size ?: 0) > 5,
                        DispatchAction(
                            fragment,
                            3,
                            temp
                        )
                    )
                )
                // Adapter Data
                adapterList.add(
                    PerformanceStarDetailAdapter(
                        fragment.requireContext(), fragment.requireActivity(),
                        PerformanceStarDetailTitleAdapter.TitleType.RELEVANT_REPORTS,
                        null,
                        temp.readingMaterialResponseModel?.readingMaterial,
                        { CollectionTransitionHandler(fragment, 3, temp)(it) }
                    )
                )
            }
            // The whole adapter is replaced each time tag 1 runs, so a reload rebuilds every
            // section from the fresh lists.
            fragment.performanceStarDetailList.setAdapter(ConcatAdapter(adapterList))

            // The analytics events are sent only while isFirstCreate is true, and the flag is
            // cleared right after them, so later reloads skip them. A missing profile name is sent
            // as an empty string.
            if (fragment.isFirstCreate) {
                AdjustConstants.addAdjustSelectContentEvent(
                    fragment.requireContext(),
                    fragment.navArgs.starId,
                    "star",
                    Pair("name", temp.starProfile?.name ?: "")
                )

                AdjustConstants.addAdjustEvent(
                    fragment.requireContext(),
                    "starlist_stardetail_screen",
                    arrayOf(
                        Pair("id", fragment.navArgs.starId),
                        Pair("name", temp.starProfile?.name ?: "")
                    ),
                    "PerformanceStarDetailFragment",
                    true
                )

                fragment.isFirstCreate = false
            }

            // Set last, so the refresh in StarDetailActionHandler tag 0 is allowed only after the
            // list has been built at least once.
            fragment.isDetailLoaded = true
            Unit
        }
        else -> {
            // The cast only checks the type. The error's content is not read, and every error
            // shows the same network message.
            p1 as Result.Error
            CommonDialog()
                .title(fragment.getString(R.string.error_title_common))
                .message(fragment.getString(R.string.error_network_message))
                .negativeTitle(fragment.getString(R.string.common_button_close_all))
                .show(fragment.parentFragmentManager)
            Unit
        }
    }
}
