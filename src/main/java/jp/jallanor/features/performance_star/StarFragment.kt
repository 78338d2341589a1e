/*
 * Hosts a two-page ViewPager2 under a tab bar and a toolbar. initViews finds the views and sets
 * the toolbar title. It installs StarPagerAdapter with the child fragment manager and the view
 * lifecycle, then lets TabLayoutMediator label tabs 0 and 1 to match the adapter's pages. onPause
 * turns the toolbar's actions off, and onResume sets its title and left button again, so every
 * resume restores them.
 */
package jp.jallanor.features.performance_star

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.callbacks.SwitchFunction0
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.performance_star.performance.PerformanceTopFragment
import jp.jallanor.features.performance_star.star.PerformanceGroupListTopFragment
import jp.jallanor.views.CommonToolbar

class StarFragment : BaseFragment() {

    override val layoutId: Int? = R.layout.fragment_star
    override fun requiresActivityCallback() = true

    private lateinit var commonToolbar: CommonToolbar
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    override fun initViews() {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        viewPager = requireView().findViewById(R.id.view_pager)
        tabLayout = requireView().findViewById(R.id.tab_layout)

        this.commonToolbar.onTitleMode(getString(R.string.bottom_navigation_star))
        // The adapter follows the view lifecycle rather than the fragment's, so its pages belong
        // to the view that onDestroyView releases.
        this.viewPager.adapter = StarPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)

        TabLayoutMediator(tabLayout, viewPager, { tab: TabLayout.Tab, position: Int ->
            if (position == 0) {
                tab.text = "公演"
            } else {
                tab.text = "出演者"
            }
        }).attach()
    }

    override fun onReady() {
        (requireActivity() as? MainActivity)?.finish()
    }

    override fun onDestroyView() {
        // Clearing the adapter before super drops the pager's hold on the child fragments along
        // with the destroyed view.
        this.viewPager.adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        this.commonToolbar.disableAllActions()
    }

    override fun onResume() {
        super.onResume()
        this.commonToolbar.onTitleMode(getString(R.string.bottom_navigation_star))
        // In title mode the left button is the account icon (SwitchFunction0 10 opens the account).
        this.commonToolbar.buttonLeftOnClick = SwitchFunction0(this, 10)
    }

    inner class StarPagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fm, lifecycle) {
        /**
         * This is fixed at two, and both createFragment and the tab labels assume that only
         * positions 0 and 1 exist.
         */
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): BaseFragment {
            return when (position) {
                0 -> PerformanceTopFragment()
                else -> PerformanceGroupListTopFragment()
            }
        }
    }
}
