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
import helper.FragmentHelper
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.utils.AdjustConstants

class RecommendSetting1Fragment : BaseFragment() {

    override val layoutId = R.layout.fragment_recommend_setting_1

    override val requiresActivityCallback = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdjustConstants.addAdjustEvent(requireContext(), "qre_page01_screen")
    }

    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "qre_page01_screen",
            screenName = "RecommendSetting1Fragment"
        )
    }

    private lateinit var viewModel: RecommendViewModel

    private lateinit var backIcon: ImageView
    private lateinit var laterButton: TextView
    private lateinit var nextButton: TextView

    private lateinit var recommendGroupList: RecyclerView

    private lateinit var recommendNone: LinearLayout
    private lateinit var noneCheckbox: CheckBox

    override fun afterView() {
        backIcon = requireView().findViewById(R.id.back_icon)
        laterButton = requireView().findViewById(R.id.later_button)
        nextButton = requireView().findViewById(R.id.next_button)

        recommendGroupList = requireView().findViewById(R.id.recommend_group_list)

        noneCheckbox = requireView().findViewById(R.id.none_checkbox)
        recommendNone = requireView().findViewById(R.id.recommend_none)

        FragmentHelper.prepareViewModelFactory(this)
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory)[RecommendViewModel::class.java]

        // One column with vertical scrolling disabled, so the list does not scroll on its own.
        recommendGroupList.layoutManager = object : GridLayoutManager(requireContext(), 1) {
            override fun canScrollVertically() = false
        }
        recommendGroupList.adapter = GroupAdapter(requireContext(), viewModel.starGroups)

        backIcon.setOnClickListener {
            showRecommendSetting1Leave()
        }
        // Restored from the activity-scoped view model, so the "none" choice survives this
        // fragment's view being rebuilt.
        recommendNone.isSelected = viewModel.allChecked
        noneCheckbox.isChecked = recommendNone.isSelected
        recommendNone.setOnClickListener {
            // Taps are ignored while no groups are loaded (null or empty), so "none" cannot be
            // toggled with nothing to apply it to.
            if (viewModel.starGroups.value.isNullOrEmpty()) return@setOnClickListener
            recommendNone.isSelected = !recommendNone.isSelected
            // A fresh adapter is set before the model flag changes, rebinding every group row.
            recommendGroupList.adapter = GroupAdapter(requireContext(), viewModel.starGroups)
            viewModel.allChecked = recommendNone.isSelected
            noneCheckbox.isChecked = recommendNone.isSelected
            viewModel.changeAllCheck()
        }
        viewModel.starGroups.observe(viewLifecycleOwner) {
            // Acts only when the model flag and the view disagree, so updates that already match
            // do not call changeAllCheck again.
            if (viewModel.allChecked != recommendNone.isSelected) {
                recommendNone.isSelected = viewModel.allChecked
                noneCheckbox.isChecked = recommendNone.isSelected
                viewModel.changeAllCheck()
            }
        }
        nextButton.setOnClickListener {
            startActivity(PageRouter.getRecommendSetting2())
        }
        laterButton.setOnClickListener {
            showRecommendSetting1Leave()
        }
    }

    override fun onReady() {
        // Unlike the guidance screen, this goes back one step instead of finishing the activity.
        findNavController().navigateUp()
    }
}
