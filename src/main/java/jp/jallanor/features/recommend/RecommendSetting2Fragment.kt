package jp.jallanor.features.recommend

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController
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

    override val layoutId: Int? = R.layout.fragment_recommend_setting_2

    override fun requiresActivityCallback(): Boolean = true

    override fun initViews() {
        backIcon = requireView().findViewById(R.id.back_icon)
        laterButton = requireView().findViewById(R.id.later_button)
        nextButton = requireView().findViewById(R.id.next_button)
        recommendInfoList = requireView().findViewById(R.id.recommend_info_list)

        // The view model is shared with the hosting activity
        viewModel =
            ViewModelProvider(requireActivity(), ViewModelFactory)[RecommendViewModel::class.java]

        recommendInfoList.layoutManager = LinearLayoutManager(requireContext())
        // The interest-setting rows come first, followed by one row set per category.
        recommendInfoList.adapter = ConcatAdapter(
            InterestSettingAdapter(requireContext()),
            RecommendInfoAdapter(requireContext(), viewModel.categories)
        )

        // Back returns to the previous setting page; Later ends the questionnaire.
        backIcon.setOnClickListener(RecommendSetting2SkipListener(this, 0))

        // Saves the interests, sends them as user segments, then ends the questionnaire.
        nextButton.setOnClickListener(RecommendSubmitListener(this, 0))

        laterButton.setOnClickListener(RecommendSetting2SkipListener(this, 1))

        // Observing with the view's lifecycle drops this observer when the view is destroyed, so a
        // recreated view does not register a second one. Next stays disabled until at least one
        // category is selected.
        viewModel.categories.observe(viewLifecycleOwner) { RecommendObserver(this, 1).invoke(it) }
    }

    override fun onReady() {
        findNavController().navigateUp()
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
            arrayOf(),
            "RecommendSetting2Fragment"
        )
    }
}
