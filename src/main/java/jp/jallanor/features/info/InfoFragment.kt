/*
 * Everything here is set up when the view is made: the toolbar in info mode, the view-model
 * observers, and a two-page pager whose tab titles come from TabLayoutMediator. Page 0 is the news
 * list and page 1 the reading list, in both the adapter and the titles, so the two position checks
 * must stay in step.
 */
package jp.jallanor.features.info

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.action.DeferredAction
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.info.news.InfoNewsListTopFragment
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.views.CommonToolbar

/**
 * The info tab: a news page and a reading page under one toolbar. Each page sets the toolbar's
 * filter button to its own filter when it resumes.
 */
class InfoFragment : BaseFragment() {
    /**
     * Scoped to this fragment and built by the shared ViewModelFactory.
     */
    val viewModel: InfoViewModel by viewModels { ViewModelFactory }

    lateinit var commonToolbar: CommonToolbar

    override val layoutId: Int? = R.layout.fragment_info

    override fun requiresActivityCallback(): Boolean = false

    override fun initViews() {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        commonToolbar.onInfoMode(getString(R.string.bottom_navigation_info))
        // The account button opens the account screen.
        commonToolbar.buttonLeftOnClick = { DeferredAction(this, 13).invoke() }
        observeViewModel(viewModel)

        val viewPager: ViewPager2 = requireView().findViewById(R.id.view_pager)
        // FragmentStateAdapter(this) hosts the pages in this fragment's child fragment manager and
        // lifecycle, so they are kept and restored with it.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Fixed at two; a third page would also need its own title in the mediator below.
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) InfoNewsListTopFragment() else InfoReadingTopFragment()
        }
        val tabLayout: TabLayout = requireView().findViewById(R.id.tab_layout)
        // attach() makes one tab per adapter item and keeps tab taps and page swipes in sync.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getString(
                if (position == 0) R.string.info_news_list_top_page_news_title
                else R.string.info_news_list_top_page_reading_title
            )
        }.attach()
    }
}
