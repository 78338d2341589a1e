/*
 * Turns a collection tap into navigation from the given CollectionFragment, chosen by the type
 * code. Type 0 expects a revue id string and swaps in a PerformanceInformationFragment through the
 * fragment's replaceFragment. Every other type expects a NewsResponseModel.News and starts
 * NewsDetailActivity with it as an extra.
 */
package jp.jallanor.features.home.collection

import android.content.Intent
import android.os.Bundle
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.models.NewsResponseModel

class CollectionNavigator(
    val fragment: CollectionFragment,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (type) {
            0 -> {
                val revueId: String = param as String
                val f = PerformanceInformationFragment().apply {
                    arguments = Bundle().apply {
                        // The receiving fragment must read these exact literal keys, so renaming
                        // one on either side breaks the hand-off.
                        putString("revueId", revueId)
                        putBoolean("NEED_POP_BACKSTACK", true)
                    }
                }
                fragment.replaceFragment(f)
            }
            else -> {
                val news: NewsResponseModel.News = param as NewsResponseModel.News
                // requireContext and requireActivity throw IllegalStateException if the fragment
                // is no longer attached when the callback fires.
                val intent = Intent(fragment.requireContext(), NewsDetailActivity::class.java)
                intent.putExtra("PARAM_DATA", news)
                fragment.requireActivity().startActivity(intent)
            }
        }
    }
}
