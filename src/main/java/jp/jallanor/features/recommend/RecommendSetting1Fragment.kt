/*
 * Shows the starGroups list of the activity-scoped RecommendViewModel beside a "none" row. The
 * "none" row's state is seeded from viewModel.allChecked, and a starGroups observer reruns
 * RecommendObserver on every change. Back, Next and Later go to numbered
 * RecommendSetting1SkipListener and RecommendSetting1ActionListener instances, and onReady
 * navigates up one step.
 */
package jp.jallanor.features.recommend

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.utils.AdjustConstants

class RecommendSetting1Fragment : BaseFragment() {

    override val layoutId = R.layout.fragment_recommend_setting_1

    override fun requiresActivityCallback() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdjustConstants.addAdjustEvent(requireContext(), "qre_page01_screen")
    }

    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "qre_page01_screen",
            arrayOf(),
            "RecommendSetting1Fragment"
        )
    }

    lateinit var viewModel: RecommendViewModel

    private lateinit var backIcon: ImageView
    private lateinit var laterButton: TextView
    lateinit var nextButton: TextView

    lateinit var recommendGroupList: RecyclerView

    lateinit var recommendNone: LinearLayout
    lateinit var noneCheckbox: CheckBox

    override fun initViews() {
        backIcon = requireView().findViewById(R.id.back_icon)
        laterButton = requireView().findViewById(R.id.later_button)
        nextButton = requireView().findViewById(R.id.next_button)

        recommendGroupList = requireView().findViewById(R.id.recommend_group_list)

        noneCheckbox = requireView().findViewById(R.id.none_checkbox)
        recommendNone = requireView().findViewById(R.id.recommend_none)

        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory)[RecommendViewModel::class.java]

        // A one-column grid that refuses vertical scrolling, so drag gestures never scroll the
        // list by itself.
        recommendGroupList.layoutManager = object : GridLayoutManager(requireContext(), 1) {
            override fun canScrollVertically() = false
        }
        // The adapter gets the LiveData itself, not a snapshot of its current value.
        recommendGroupList.adapter = GroupAdapter(requireContext(), viewModel.starGroups)

        backIcon.setOnClickListener(RecommendSetting1SkipListener(this, 0))
        // Seeded from the view model before the click listener is attached, so a recreated view
        // shows the stored choice, and the checkbox simply mirrors the row's selected state.
        recommendNone.isSelected = viewModel.allChecked
        noneCheckbox.isChecked = recommendNone.isSelected
        recommendNone.setOnClickListener(RecommendSetting1ActionListener(this, 0))
        // Keeps "none" and the groups exclusive and enables Next once either is chosen.
        viewModel.starGroups.observe(viewLifecycleOwner) { RecommendObserver(this, 0).invoke(it) }
        nextButton.setOnClickListener(RecommendSetting1ActionListener(this, 1))
        laterButton.setOnClickListener(RecommendSetting1SkipListener(this, 1))
    }

    /**
     * Navigates up to the previous destination instead of finishing the activity as the guidance
     * screen does, so the flow stays open.
     */
    override fun onReady() {
        findNavController().navigateUp()
    }
}
