/*
 * Handles taps from the performance top lists by mode. Mode 0 takes a revue id string and opens
 * its detail; any other mode takes a finished-period position. For a period, it logs a filter
 * event and selects the finished revues whose finish years fit that period. It then pushes a
 * PerformanceFinishedFragment carrying the period title and the selected list.
 */
package jp.jallanor.features.performance_star.performance

import android.os.Bundle
import jp.jallanor.R
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.utils.AdjustConstants
import java.util.Calendar

class PerformanceTopActionCallback(
    private val fragment: PerformanceTopFragment,
    private val mode: Int,
) : (Any) -> Unit {

    override fun invoke(item: Any) {
        when (mode) {
            0 -> {
                fragment.openRevueDetail(item as String)
            }
            else -> {
                val position = item as Int
                AdjustConstants.addAdjustEvent(fragment.requireContext(),
                    "revue_filter_screen",
                    arrayOf("period" to fragment.viewModel.finishPeriods[position]),
                    "PerformanceFinishedFragment",
                    true)
                val newFragment = PerformanceFinishedFragment()
                val bundle = Bundle()
                bundle.putString("title", fragment.viewModel.finishPeriods[position])
                // Positions count back from the current year: if it is Y, position 0 targets Y and
                // position 2 targets Y−2. This works only while finishPeriods is ordered the same
                // way, newest year first.
                val year = Calendar.getInstance().get(Calendar.YEAR) - position
                val arr = arrayListOf<RevuesResponseModel.Revue>()
                // The first four periods match a single year; later ones match that year or earlier.
                if (position < 4) {
                    fragment.viewModel.finishedRevues.forEach {
                        // A null finishYears counts as empty, so such a revue is never selected.
                        if ((it.finishYears ?: listOf()).any { y -> y == year }) {
                            arr.add(it)
                        }
                    }
                } else {
                    fragment.viewModel.finishedRevues.forEach {
                        if ((it.finishYears ?: listOf()).any { y -> y <= year }) {
                            arr.add(it)
                        }
                    }
                }
                bundle.putParcelableArray("list", arr.toTypedArray())

                newFragment.arguments = bundle
                // If the fragment has no parent fragment, no transaction is made and nothing is
                // shown.
                fragment.parentFragment?.parentFragmentManager?.beginTransaction()?.apply {
                    replace(R.id.nav_host_fragment, newFragment)
                    addToBackStack(null)
                    setReorderingAllowed(true)
                    commit()
                }
            }
        }
    }
}
