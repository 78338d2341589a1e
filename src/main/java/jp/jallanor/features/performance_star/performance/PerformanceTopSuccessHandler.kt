/*
 * Handles the two chained revue requests. Kind 0 classifies the main revues into a fresh list,
 * then starts the other-revues request with kind 1 handlers, so loading stays on until that second
 * call ends. Kind 1 classifies the other revues, hides loading, appends finished-year labels and
 * fires updateEvent.
 */
package jp.jallanor.features.performance_star.performance

import android.content.Context

import java.util.Calendar

import jp.jallanor.R
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.utils.Event

internal class PerformanceTopSuccessHandler(val viewModel: PerformanceTopViewModel, val context: Context, val kind: Int) : (RevuesResponseModel) -> Unit {
    override fun invoke(result: RevuesResponseModel) {
        when (kind) {
            0 -> {
                viewModel.revues = ArrayList()
                viewModel.classifyRevues(result, viewModel.revues)
                // Load the other revues once the main list is in
                viewModel.runPipeline(false, { viewModel.getOtherRevues() }, PerformanceTopErrorHandler(viewModel, 1), PerformanceTopSuccessHandler(viewModel, context, 1))
            }
            else -> {
                viewModel.otherRevues = ArrayList()
                viewModel.classifyRevues(result, viewModel.otherRevues)

                viewModel.hideLoading()

                val calendar = Calendar.getInstance()
                val nowYear = calendar.get(Calendar.YEAR)

                if (viewModel.finishYears.isNotEmpty()) {
                    // With current year Y and a last finished year of Y−6, the difference is 6,
                    // which gives labels Y to Y−3 plus Y−4 with the before-year text. A difference
                    // of 1 gives Y and Y−1, and a negative one adds nothing.
                    val yearDifference = nowYear - viewModel.finishYears.last()
                    if (yearDifference >= 4) {

                        for (i in 0 until 4) {
                            viewModel.finishPeriods.add((nowYear - i).toString() + context.getString(R.string.performance_year))
                        }
                        viewModel.finishPeriods.add((nowYear - 4).toString() + context.getString(R.string.performance_before_year))
                    } else {
                        for (i in 0..yearDifference) {
                            viewModel.finishPeriods.add((nowYear - i).toString() + context.getString(R.string.performance_year))
                        }
                    }
                }

                viewModel.updateEvent.value = Event(Unit)
            }
        }
    }
}
