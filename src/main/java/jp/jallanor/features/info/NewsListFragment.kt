package jp.jallanor.features.info

import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.DeferredAction
import gb.CallbackDispatcher
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.info.news.NewsListAdapter
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.views.CommonToolbar

/**
 * The news and notices handed over under "newsInfo" (home's "show all"), as one list. A tap opens
 * the news, or the revue page its link names.
 */
class NewsListFragment : BaseFragment() {
    override val layoutId: Int? = R.layout.fragment_news_list

    override fun requiresActivityCallback(): Boolean = true

    override fun initViews() {
        val toolbar: CommonToolbar = requireView().findViewById(R.id.common_toolbar)
        toolbar.onNewsListMode(getString(R.string.info_news_list_top_page_news_title))
        toolbar.buttonLeftOnClick = { DeferredAction(this, 14).invoke() }

        val news = BundleCompat.getSerializable(requireArguments(), "newsInfo", NewsResponseModel::class.java)?.news ?: listOf()
        val list: RecyclerView = requireView().findViewById(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        list.adapter = NewsListAdapter(requireContext(), news) { CallbackDispatcher(this, 9).invoke(it) }
    }

    /** Back (the toolbar's or the system's) returns to the screen below. */
    override fun onReady() {
        parentFragmentManager.popBackStack()
    }
}
