package jp.jallanor.features.performance_star.performance.detail

import android.os.Bundle
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment

/**
 * An id tapped on the revue detail's tabs: kind 0 opens that reading material, any other kind opens
 * the star detail of that profile id.
 */
class PerformanceInformationCallback(
    private val fragment: PerformanceInformationFragment,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(id: String) {
        when (kind) {
            0 -> fragment.loadReadingMaterial(id)
            else -> {
                val starDetail = PerformanceStarDetailFragment()
                starDetail.arguments = Bundle().apply {
                    putString("starId", id)
                    putBoolean("ARG_NEED_POP_BACKSTACK", true)
                    // The origin flags are passed on, so the star detail expects the same host.
                    putBoolean("fromSearch", fragment.arguments?.getBoolean("fromSearch") ?: false)
                    putBoolean("fromNotice", fragment.arguments?.getBoolean("fromNotice") ?: false)
                    putBoolean("fromDynamicLink", fragment.arguments?.getBoolean("fromDynamicLink") ?: false)
                    putBoolean("from_notification", fragment.arguments?.getBoolean("from_notification") ?: false)
                }
                fragment.openFragment(starDetail)
            }
        }
    }
}
