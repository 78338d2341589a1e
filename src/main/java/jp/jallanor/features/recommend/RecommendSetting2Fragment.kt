package jp.jallanor.features.recommend

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import navutils.NavControllerHelper
import fragmentutils.FragmentHelper
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.utils.AdjustConstants

class RecommendSetting2Fragment : BaseFragment() {
    lateinit var backIcon: ImageView
    lateinit var laterButton: TextView
    lateinit var nextButton: TextView
    lateinit var recommendInfoList: RecyclerView

    lateinit var viewModel: RecommendViewModel

    override fun getLayoutId(): Int? = R.layout.fragment_recommend_setting_2

    override fun requiresActivityCallback(): Boolean = true

    override fun afterView() {
        backIcon = requireView().findViewById(R.id.back_icon)
        laterButton = requireView().findViewById(R.id.later_button)
        nextButton = requireView().findViewById(R.id.next_button)
        recommendInfoList = requireView().findViewById(R.id.recommend_info_list)

        // The view model is shared with the hosting activity
        FragmentHelper.prepareViewModels(this)
        viewModel =
            ViewModelProvider(requireActivity(), ViewModelFactory)[RecommendViewModel::class.java]

        recommendInfoList.layoutManager = LinearLayoutManager(requireContext())
        // The interest-setting rows come first, followed by one row set per category.
        recommendInfoList.adapter = ConcatAdapter(
            InterestSettingAdapter(requireContext()),
            RecommendInfoAdapter(requireContext(), viewModel.categories)
        )

        // Back leaves for home like Later instead of returning to the previous setting screen.
        backIcon.setOnClickListener {
            skip()
        }

        nextButton.setOnClickListener {
            // Selections are posted before navigating away from this screen.
            viewModel.postSelectedParam()
            navigator.out().navigate(R.id.action_recommendSetting1_to_recommendSetting2)
        }

        laterButton.setOnClickListener {
            skip()
        }

        // Observing with the view's lifecycle drops this observer when the view is destroyed, so a
        // recreated view does not register a second one.
        viewModel.categories.observe(viewLifecycleOwner) {
            // Next stays disabled until at least one category is selected, and an empty list also
            // disables it.
            nextButton.isEnabled = it.count { scheme -> scheme.isSelected } > 0
        }
    }

    override fun onReady() {
        NavControllerHelper.findNavController(this).navigateUp()
    }

    private fun skip() {
        navigator.out().navigate(R.id.action_recommendSetting2_to_home)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adjust event
        AdjustConstants.addAdjustEvent(requireContext(), "qre_page02_screen")
    }

    /**
     * This fires on every return to the screen, unlike the one-off event in onCreate.
     */
    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "qre_page02_screen",
            screenName = "RecommendSetting2Fragment"
        )
    }
}
