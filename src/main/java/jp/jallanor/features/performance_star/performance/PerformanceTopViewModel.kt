/*
 * Holds the performance top screen's revue lists and the finished-revue data derived from them.
 * getRevues resets the finished data and starts the main request through runPipeline with the
 * error and success handlers. classifyRevues then splits each response, sending running revues to
 * a list the caller gives and finished ones to finishedRevues, while merging their years into
 * finishYears.
 */
package jp.jallanor.features.performance_star.performance

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.getYear
import jp.jallanor.utils.performanceIsFinish

class PerformanceTopViewModel : BaseViewModel() {
    var revues = arrayListOf<RevuesResponseModel.Revue>()
    var otherRevues = arrayListOf<RevuesResponseModel.Revue>()
    val updateEvent = MutableLiveData<Event<Unit>>()
    val finishedRevues = arrayListOf<RevuesResponseModel.Revue>()
    var finishPeriods = arrayListOf<String>()
    var finishYears = arrayListOf<Int>()

    var shouldRefresh = true

    /**
     * The main revues come first; PerformanceTopSuccessHandler then asks for the other revues and
     * builds the finished periods. finishYears, finishPeriods and finishedRevues start empty each
     * time; the success handler gives revues and otherRevues new lists.
     */
    fun getRevues(context: Context) {
        finishYears = arrayListOf()
        finishPeriods = arrayListOf()
        finishedRevues.clear()
        runPipeline(
            false,
            {
                showLoading()
                ApiRepository.getRevues(emptyList(), null, "main", emptyList(), null)
            },
            PerformanceTopErrorHandler(this, 0),
            PerformanceTopSuccessHandler(this, context, 0)
        )
    }

    fun classifyRevues(model: RevuesResponseModel, list: ArrayList<RevuesResponseModel.Revue>) {
        model.revue?.forEach { revue ->
            revue.finishYears = arrayListOf()
            // A revue counts as finished only if it has at least one schedule and
            // performanceIsFinish holds for every schedule's end date; a single open schedule
            // keeps it in the running list.
            var finished = true
            revue.schedule.forEach { schedule ->
                if (performanceIsFinish(schedule.endDate)) {
                    for (i in getYear(schedule.startDate)..getYear(schedule.endDate)) {
                        revue.finishYears = revue.finishYears.orEmpty() + i
                    }
                } else {
                    finished = false
                }
            }
            revue.finished = revue.schedule?.isNotEmpty() == true && finished
            // Years are added inclusively from each schedule's start year to its end year.
            // Duplicates from overlapping schedules are then dropped and the years sorted newest
            // first, so spans 3..5 and 5..5 give [5, 4, 3].
            revue.finishYears = (revue.finishYears ?: listOf())
                .distinct()
                .sortedDescending()
                .toMutableList()
            if (!revue.finished) {
                list.add(revue)
            } else {
                finishedRevues.add(revue)
                // finishYears stays distinct and descending across all finished revues.
                finishYears = ArrayList((revue.finishYears ?: listOf()).union(finishYears).distinct()
                    .sortedDescending())
            }
        }
    }
}
