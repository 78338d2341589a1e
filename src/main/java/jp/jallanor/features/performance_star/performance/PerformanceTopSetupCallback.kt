/*
 * Mode 0 rebuilds the top screen's whole list as one ConcatAdapter: main title and revues, other
 * title and revues, an optional finished-periods section, and a closing blank title. Any other
 * mode only opens a revue detail from a tapped id string, which is how taps in the other-revues
 * adapter are served.
 */
package jp.jallanor.features.performance_star.performance

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

class PerformanceTopSetupCallback(
    private val fragment: PerformanceTopFragment,
    private val mode: Int,
) : (Any) -> Unit {

    override fun invoke(item: Any) {
        when (mode) {
            0 -> {
                // The scroll state is saved before the adapter is replaced and restored
                // afterwards, so a rebuild keeps the list where the user left it.
                val state = fragment.performanceTopList.layoutManager?.onSaveInstanceState()

                val list = mutableListOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>(
                    PerformanceTopTitleAdapter(fragment.requireContext(),
                        PerformanceTopTitleAdapter.TitleType.MAIN),
                    PerformanceAdapter(fragment.requireContext(),
                        fragment.viewModel.revues,
                        PerformanceTopActionCallback(fragment, 0)
                    ),
                    PerformanceTopTitleAdapter(fragment.requireContext(),
                        PerformanceTopTitleAdapter.TitleType.OTHER),
                    PerformanceAdapter(fragment.requireContext(),
                        fragment.viewModel.otherRevues,
                        PerformanceTopSetupCallback(fragment, 1)
                    ),
                )
                // The finished title and FinishAdapter are added only when at least one period
                // exists, so an empty finished section shows no header.
                if (fragment.viewModel.finishPeriods.isNotEmpty()) {
                    list.add(PerformanceTopTitleAdapter(fragment.requireContext(),
                        PerformanceTopTitleAdapter.TitleType.FINISH))
                    list.add(FinishAdapter(fragment.requireContext(), fragment.viewModel.finishPeriods, PerformanceTopActionCallback(fragment, 1)))
                }
                list.add(PerformanceTopTitleAdapter(fragment.requireContext(), PerformanceTopTitleAdapter.TitleType.BLANK))

                fragment.performanceTopList.adapter = ConcatAdapter(list)

                if (state != null) {
                    fragment.performanceTopList.layoutManager?.onRestoreInstanceState(state)
                }
            }
            else -> {
                fragment.openRevueDetail(item as String)
            }
        }
    }
}
