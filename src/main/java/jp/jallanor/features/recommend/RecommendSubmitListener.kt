/*
 * Handles submit clicks by buildId. 0 saves the chosen groups and info items from
 * RecommendSetting2Fragment's view model to SharedPreferences as text, resets DataRepository, and
 * then sends the user segments. Any other value treats the fragment as RecommendGuidanceFragment,
 * logs a skip event and marks the questionnaire done. The steps in branch 0 run in this order, so
 * the preferences are already written when the request starts.
 */
package jp.jallanor.features.recommend

import android.view.View
import app.action.ActionCallback
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.SharedPreferences

class RecommendSubmitListener(val context: BaseFragment, val buildId: Int) : View.OnClickListener {
    override fun onClick(p0: View) {
        when(buildId) {
            0 -> {
                val fragment = context as RecommendSetting2Fragment
                val viewModel = fragment.viewModel
                val fragmentContext = fragment.requireContext()
                // This callback receives the result of setUserSegmentsGroup below.
                val callback = ActionCallback(fragment, 23)

                // Selected group names, plus the "none" entry when it is checked
                val groupNames = ArrayList<String>()
                // A null starGroups value adds nothing. The names keep the list's order.
                groupNames.addAll(viewModel.starGroups.value?.filter { it.selected }?.map { it.name } ?: ArrayList())
                // The "none" choice is stored as its localized string, so the saved text depends
                // on the device language.
                if (viewModel.allChecked) {
                    groupNames.add(fragmentContext.getString(R.string.recommend_setting_first_none_text_android))
                }
                SharedPreferences(fragmentContext).interestSettingGroup = groupNames

                // Selected info items, stored by their text
                val infoIds = ArrayList<Int>()
                // Each item's position field is a string resource id. A null categories value
                // leaves the list empty.
                viewModel.categories.value?.let { list ->
                    infoIds.addAll(list.filter { it.selected }.map { it.position })
                }
                // The resolved texts are saved, not the resource ids.
                val infoNames = infoIds.map { fragmentContext.getString(it) }
                SharedPreferences(fragmentContext).interestSettingInfo = infoNames

                // Runs after both preference writes and before the segments request.
                DataRepository.resetData()
                viewModel.setUserSegmentsGroup(fragmentContext) { callback.invoke(it) }
            }
            else -> {
                // Any other BaseFragment here makes this cast throw ClassCastException.
                val fragment = context as RecommendGuidanceFragment
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "onboarding_qre_skip")
                fragment.viewModel.onQuestionnaireDone(fragment.requireContext())
            }
        }
    }
}
