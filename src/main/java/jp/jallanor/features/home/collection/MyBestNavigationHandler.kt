/*
 * Callback on MyBestFragment that navigates by type code: 0 starts NewsDetailActivity with the
 * news item under PARAM_DATA. Any other code pushes PerformanceInformationFragment with the String
 * id as revueId.
 */
package jp.jallanor.features.home.collection

import android.content.Intent
import android.os.Bundle
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.models.NewsResponseModel

class MyBestNavigationHandler(
    private val fragment: MyBestFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            // p1 must be a NewsResponseModel.News, otherwise the cast throws ClassCastException
            // before any activity starts.
            0 -> Intent(fragment.requireContext(), NewsDetailActivity::class.java).putExtra("PARAM_DATA", p1 as NewsResponseModel.News).apply {
                fragment.requireActivity().startActivity(this)
            }
            else -> fragment.pushFragment(PerformanceInformationFragment().apply {
                arguments = Bundle().apply {
                    putString("revueId", p1 as String)
                    putBoolean("NEED_POP_BACKSTACK", true)
                }
            })
        }
    }
}
