/*
 * Second step of interest setup: it shows a fixed interest-setting section above the categories
 * held in the shared AccountTopViewModel. The next button saves the user's segments through the
 * view model, and onReady pops back one destination. The activity's shared toolbar is set up on
 * resume and disabled on pause, as in step one.
 */
package jp.jallanor.features.account.interest

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.action.ActionCallback
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.features.account.top.AccountTopViewModel
import jp.jallanor.features.recommend.InterestSettingAdapter
import jp.jallanor.features.recommend.RecommendInfoAdapter

class InterestSetting2Fragment : BaseFragment() {
    lateinit var parentActivity: AccountActivity
    lateinit var nextButton: TextView
    private lateinit var recommendInfoList: RecyclerView

    override fun requiresActivityCallback(): Boolean = true
    override val layoutId: Int? = R.layout.fragment_interest_setting_2
    private val viewModel by activityViewModels<AccountTopViewModel> { defaultViewModelProviderFactory }

    override fun onActivityCreated() {
        parentActivity = requireActivity() as AccountActivity
    }

    override fun setupViews(bundle: Bundle?) {
        nextButton = requireView().findViewById(R.id.next_button)
        recommendInfoList = requireView().findViewById(R.id.recommend_info_list)

        recommendInfoList.layoutManager = LinearLayoutManager(requireContext())
        // ConcatAdapter shows every row of the first adapter before those of the second.
        recommendInfoList.adapter = ConcatAdapter(
            listOf(
                InterestSettingAdapter(requireContext()),
                RecommendInfoAdapter(requireContext(), viewModel.categoryItems)
            )
        )
        // Saving receives the current context each time the button is tapped.
        nextButton.setOnClickListener { viewModel.setUserSegmentsGroup(requireContext(), ActionCallback(this, 4)) }

        viewModel.categoryItems.observe(viewLifecycleOwner) {
            // Rebinds all rows of both adapters whenever categoryItems emits.
            recommendInfoList.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Unlike step one, this never finishes the activity, even when fromInterestsSetting is set.
     */
    override fun onReady() {
        findNavController().popBackStack()
    }

    override fun onPause() {
        super.onPause()
        parentActivity.commonToolbar.disableAllActions()
    }

    override fun onResume() {
        super.onResume()

        // レイアウト定義
        parentActivity.commonToolbar.onTitleMode(
            getString(R.string.settings_cell_button_title_edit_account),
            true
        )
        // The left toolbar button pops back to the previous destination.
        parentActivity.commonToolbar.buttonLeftOnClick = {
            findNavController().popBackStack()
        }
    }
}
