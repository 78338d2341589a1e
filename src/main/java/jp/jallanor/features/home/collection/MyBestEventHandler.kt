/*
 * Acts as a callback on MyBestFragment that chooses an action by type code: 0 opens a star detail
 * screen for a String id, and 1 opens a reading screen for a String id. Any other code runs the
 * first-display logic and then enables the toolbar filter.
 */
package jp.jallanor.features.home.collection

import android.os.Bundle
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.utils.AdjustConstants

class MyBestEventHandler(
    private val fragment: MyBestFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> fragment.pushFragment(PerformanceStarDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("starId", p1 as String)
                    putBoolean("ARG_NEED_POP_BACKSTACK", true)
                }
            })
            1 -> fragment.pushFragment(ReadingFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_READING_MATERIAL_ID", p1 as String)
                }
            })
            else -> {
                val viewModel = fragment.viewModel
                // Log the opening screen only once; without any my-best item, switch to the collection tab
                if (!viewModel.isScreenEventLogged) {
                    // An empty list takes the else branch, so the tab switches only when items
                    // exist and none has myBest 1; for example, three items that all have myBest 0
                    // move the pager to page 1.
                    if (viewModel.collectionList.isNotEmpty() && viewModel.collectionList.none { it.model.myBest == 1 }) {
                        fragment.viewPager.currentItem = 1
                        AdjustConstants.addAdjustEvent(fragment.requireContext(), "collectionlist_screen", arrayOf(), "MyBestFragment", true)
                    } else {
                        AdjustConstants.addAdjustEvent(fragment.requireContext(), "mybestlist_screen", arrayOf(), "MyBestFragment", true)
                    }
                    viewModel.isScreenEventLogged = true
                }
                // Runs on every call, not only the first, so the filter's enabled state follows
                // the current list size.
                fragment.commonToolbar.setFilterEnable(viewModel.collectionList.isNotEmpty())
            }
        }
    }
}
