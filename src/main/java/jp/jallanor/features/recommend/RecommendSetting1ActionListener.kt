/*
 * Handles clicks on the first settings screen by buildId. 0 toggles the "none" choice and keeps
 * the row, the checkbox and viewModel.allChecked in step. Any other value navigates to the second
 * settings screen.
 */
package jp.jallanor.features.recommend

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import jp.jallanor.R

class RecommendSetting1ActionListener(val fragment: RecommendSetting1Fragment, val buildId: Int) : View.OnClickListener {
    override fun onClick(p0: View) {
        when(buildId) {
            0 -> {
                fragment.run {
                    // The row's selected state is the source of truth. The checkbox and allChecked
                    // copy it after the flip.
                    recommendNone.isSelected = !recommendNone.isSelected
                    noneCheckbox.isChecked = recommendNone.isSelected
                    viewModel.allChecked = recommendNone.isSelected
                    if (viewModel.allChecked) {
                        // Turning "none" on sets every group's selected flag to false in place.
                        // Turning it off leaves the groups unchanged.
                        val list = viewModel.starGroups.value
                        list?.forEach {
                            it.selected = false
                        }
                        // Redraws every group row. A null list gives a range of size 0.
                        recommendGroupList.adapter?.notifyItemRangeChanged(0, viewModel.starGroups.value?.size ?: 0)
                    }
                    // Re-post the current value so observers refresh
                    viewModel.starGroups.value = viewModel.starGroups.value
                }
            }
            else -> {
                // Uses the action from setting 1 to setting 2 in the nav graph. A different
                // current destination makes navigate throw.
                fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_nav_setting_1_to_nav_setting_2))
            }
        }
    }
}
