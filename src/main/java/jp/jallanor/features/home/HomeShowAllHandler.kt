/*
 * Handles the "show all" taps under the home screen's sections, and the kind fixed at construction
 * picks the destination. Each branch logs an Adjust event before it navigates. Kind 0 opens the
 * article list with a string-resource title, and kind 1 uses the navigation controller. Any other
 * kind pushes a news list built from the view model's news.
 */
package jp.jallanor.features.home

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.features.info.NewsListFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

class HomeShowAllHandler(
    private val fragment: HomeFragment,
    private val kind: Int
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {

            // 新着情報一覧
            0 -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_newinfo_showall")

                fragment.showArticleList(fragment.requireContext().getString(R.string.home_new_reading), true)
            }

            // コレクション
            1 -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_collection_showall")

                // The mode is read at tap time, so a mode change alters the destination without
                // rebuilding the handler.
                if (DataRepository.isMyBestMode()) {
                    fragment.findNavController().navigate(R.id.my_best_fragment, null, null)
                } else {
                    fragment.findNavController().navigate(R.id.collection_fragment, null, null)
                }
            }

            // ニュース・お知らせ一覧
            else -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_news_showall")

                // This branch goes through showFragment rather than the navigation controller that
                // kind 1 uses.
                fragment.showFragment(NewsListFragment().also {
                    val bundle = Bundle()
                    // Hands the view model's current news to the list under "newsInfo".
                    bundle.putSerializable("newsInfo", fragment.viewModel.news)
                    it.arguments = bundle
                })
            }
        }
    }
}
