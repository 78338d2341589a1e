/*
 * Handles clicks on a role card's two controls, chosen by mode: mode 0 switches to the right-hand
 * cast group, and any other mode toggles the fold button between a whole cast group and only its
 * members flagged alwaysDisplayed. The fold button's label doubles as the state: while it reads
 * the fold string, the full list is shown. Each branch rebuilds the cast adapter's list and calls
 * notifyDataSetChanged.
 */
package reading.adapters

import android.graphics.Typeface
import android.view.View
import jp.jallanor.R

class ExpandToggleListener(
    val holder: RoleAssignmentAdapter.RoleViewHolder,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) { 0 -> {
            holder.segmentRight.isSelected = true
            holder.segmentLeft.isSelected = false
            holder.segmentLeft.typeface = Typeface.DEFAULT
            holder.segmentRight.typeface = Typeface.DEFAULT_BOLD

            // Mode 0 always reads group index 1, and a missing cast, group or inner list falls
            // back to an empty list.
            val shownCast =
                if (holder.foldButton.text == holder.rootView.context.getString(R.string.common_button_fold)) {
                    holder.revueData.cast?.getOrNull(1)?.cast?.toMutableList() ?: mutableListOf()
                } else {
                    (holder.revueData.cast?.getOrNull(1)?.cast?.toMutableList() ?: mutableListOf())
                        .filter { it.alwaysDisplayed == true }
                }
            holder.castAdapter.apply { casts = ArrayList(shownCast); notifyDataSetChanged() }
        } else -> {
            // The label is flipped before the list is rebuilt so the two stay in step; the group
            // index follows the selected segment, with left being 0.
            if (holder.foldButton.text == holder.rootView.context.getString(R.string.common_button_fold)) {
                holder.foldButton.text = holder.rootView.context.getString(R.string.common_button_take_another_look)
                val shownCast = (holder.revueData.cast?.getOrNull(if (holder.segmentLeft.isSelected) 0 else 1)?.cast
                    ?.toMutableList() ?: mutableListOf()).filter { it.alwaysDisplayed == true }
                holder.castAdapter.apply { casts = ArrayList(shownCast); notifyDataSetChanged() }
            } else {
                holder.foldButton.text = holder.rootView.context.getString(R.string.common_button_fold)
                val shownCast = holder.revueData.cast?.getOrNull(if (holder.segmentLeft.isSelected) 0 else 1)?.cast
                    ?.toMutableList()
                holder.castAdapter.apply { casts = ArrayList(shownCast ?: mutableListOf()); notifyDataSetChanged() }
            }
        } }
    }
}
