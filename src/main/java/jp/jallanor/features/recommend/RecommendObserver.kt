/*
 * Reacts to list updates by buildId, with context cast to a different type in each branch. 0
 * treats p1 as the group list of RecommendSetting1Fragment. It keeps the "none" choice and the
 * group choices from both being on, and enables Next only when something is chosen. 1 treats p1 as
 * the item list of RecommendSetting2Fragment and enables Next only when an item is selected. Any
 * other value wraps p1 as a Result.Error in an Event and posts it to
 * RecommendViewModel.errorEvent. A wrong context or p1 type throws ClassCastException.
 */
package jp.jallanor.features.recommend

import jp.jallanor.apis.Result
import jp.jallanor.utils.Event

class RecommendObserver(val context: Any, val buildId: Int): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(buildId) {
            0 -> {
                (p1 as List<GroupItem>).run {
                    val fragment = context as RecommendSetting1Fragment
                    // Choosing any group clears the "none" choice in the view model, the row and
                    // its checkbox.
                    if (any { it.selected }) {
                        fragment.run {
                            viewModel.allChecked = false
                            recommendNone.isSelected = false
                            noneCheckbox.isChecked = false
                        }
                    }

                    // Next is enabled if a group is selected or "none" is checked. Example: no
                    // groups selected and allChecked true gives enabled. No groups selected and
                    // allChecked false gives disabled.
                    if (!any { it.selected } && !fragment.viewModel.allChecked) {
                        fragment.run {
                            nextButton.isClickable = false
                            nextButton.isEnabled = false
                            nextButton.isFocusable = false
                        }
                    } else {
                        fragment.run {
                            nextButton.isClickable = true
                            nextButton.isEnabled = true
                            nextButton.isFocusable = true
                        }
                    }
                }
            }
            1 -> {
                (p1 as List<RecommendItem>).run {
                    // This screen has no "none" option, so Next depends only on whether at least
                    // one item is selected.
                    if (!any { it.selected }) {
                        (context as RecommendSetting2Fragment).run {
                            nextButton.isClickable = false
                            nextButton.isEnabled = false
                            nextButton.isFocusable = false
                        }
                    } else {
                        (context as RecommendSetting2Fragment).run {
                            nextButton.isClickable = true
                            nextButton.isEnabled = true
                            nextButton.isFocusable = true
                        }
                    }
                }
            }
            else -> {
                (context as RecommendViewModel).errorEvent.value = Event((p1 as Result.Error))
            }
        }
    }
}
