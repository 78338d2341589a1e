/*
 * First step of interest setup: it lists interest groups from the activity-wide
 * AccountTopViewModel in a non-scrolling single-column grid, with a "none" row whose state lives
 * in the view model. The next button moves to step two. A navigation event from the view model
 * leads to onReady, which either finishes the activity or pops back. The activity's shared toolbar
 * gets this step's title and back handler on resume and has its actions disabled on pause.
 */
package jp.jallanor.features.account.interest

import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.action.ActionCallback
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.features.account.top.AccountTopViewModel
import jp.jallanor.features.recommend.GroupAdapter
import jp.jallanor.utils.EventObserver

class InterestSetting1Fragment : BaseFragment() {
    lateinit var parentActivity: AccountActivity
    lateinit var nextButton: TextView
    lateinit var noneCheckbox: CheckBox
    lateinit var recommendGroupList: RecyclerView
    lateinit var recommendNone: LinearLayout

    override fun requiresActivityCallback(): Boolean = true
    override val layoutId: Int? = R.layout.fragment_interest_setting_1
    /**
     * Scoped to the activity, so step two and this step share one instance and the same
     * selections.
     */
    val viewModel by activityViewModels<AccountTopViewModel> { defaultViewModelProviderFactory }

    override fun onActivityCreated() {
        parentActivity = requireActivity() as AccountActivity
    }

    override fun setupViews(bundle: Bundle?) {
        nextButton = requireView().findViewById(R.id.next_button)
        noneCheckbox = requireView().findViewById(R.id.none_checkbox)
        recommendGroupList = requireView().findViewById(R.id.recommend_group_list)
        recommendNone = requireView().findViewById(R.id.recommend_none)

        // Only when the activity was opened for interest settings does this step load the saved
        // settings itself.
        if ((requireActivity() as AccountActivity).fromInterestsSetting) {
            viewModel.loadInterestSettings(requireContext())
        }
        // With span count 1 and vertical scrolling disabled, the list lays out as one column and
        // never scrolls on its own.
        val layoutManager = object : GridLayoutManager(requireContext(), 1) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recommendGroupList.layoutManager = layoutManager
        recommendGroupList.adapter = GroupAdapter(requireContext(), viewModel.interestItems)

        recommendNone.isSelected = viewModel.isNoneSelected
        // The checkbox copies the row's selected state, which copies isNoneSelected from the view
        // model.
        noneCheckbox.isChecked = recommendNone.isSelected

        recommendNone.setOnClickListener {
            // The view model flips the state first and the row then reads it back. The checkbox is
            // not touched here and follows isNoneSelected only when interestItems emits.
            viewModel.onNoneSelectClicked()
            recommendNone.isSelected = viewModel.isNoneSelected
        }

        // Observed with the view lifecycle as owner; EventObserver is given each
        // navigation event, and onReady then ends this step.
        viewModel.navigationEvent.observe(viewLifecycleOwner, EventObserver {
            onReady()
        })
        viewModel.interestItems.observe(viewLifecycleOwner) {
            noneCheckbox.isChecked = viewModel.isNoneSelected
            // Enables "next" once a group or "none" is chosen.
            ActionCallback(this, 3).invoke(it)
        }
        nextButton.setOnClickListener { findNavController().navigate(R.id.action_interest_setting_1_to_interest_setting_2) }
    }

    /**
     * When opened for interest settings the activity finishes; otherwise one destination is popped
     * off the navigation back stack.
     */
    override fun onReady() {
        if ((requireActivity() as AccountActivity).fromInterestsSetting) {
            (requireActivity() as AccountActivity).finish()
        } else {
            findNavController().popBackStack()
        }
    }

    override fun onPause() {
        super.onPause()
        // The toolbar belongs to the activity, so its actions are switched off here and set up
        // again by whichever fragment resumes next.
        parentActivity.commonToolbar.disableAllActions()
    }

    override fun onResume() {
        super.onResume()

        // レイアウト定義
        parentActivity.commonToolbar.onTitleMode(
            getString(R.string.settings_cell_button_title_edit_account),
            true
        )
        // The toolbar's left button steps back in navigation, unlike system back, which finishes
        // the activity.
        parentActivity.commonToolbar.buttonLeftOnClick = {
            findNavController().popBackStack()
        }
    }
}
