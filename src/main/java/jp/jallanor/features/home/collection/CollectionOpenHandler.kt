/*
 * Handles open requests and one visibility toggle for a CollectionFragment, chosen by the type
 * code. Type 0 opens a star detail screen and type 1 opens a reading screen, each built with
 * argument keys and passed to replaceFragment. Every other type expects a Boolean and shows or
 * hides the fragment's filter-none layout.
 */
package jp.jallanor.features.home.collection

import android.os.Bundle
import android.view.View
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.features.reading.ReadingFragment

class CollectionOpenHandler(
    val fragment: CollectionFragment,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (type) {
            0 -> {
                val starId: String = param as String
                val f = PerformanceStarDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("starId", starId)
                        // This flag key is spelled differently from the one CollectionNavigator
                        // sends to PerformanceInformationFragment, so each must match what its own
                        // target reads.
                        putBoolean("ARG_NEED_POP_BACKSTACK", true)
                    }
                }
                fragment.replaceFragment(f)
            }
            1 -> {
                val materialId: String = param as String
                val f = ReadingFragment().apply {
                    arguments = Bundle().apply {
                        // Only the material id is passed here, with no back-stack flag.
                        putString("ARG_READING_MATERIAL_ID", materialId)
                    }
                }
                fragment.replaceFragment(f)
            }
            else -> {
                // A non-Boolean parameter fails this cast with a ClassCastException.
                val visible: Boolean = param as Boolean
                fragment.filterNoneLayout.visibility = (if (visible) View.VISIBLE else View.GONE)
            }
        }
    }
}
