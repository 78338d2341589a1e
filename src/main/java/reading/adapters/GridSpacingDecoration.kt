/*
 * Spaces grid cells 1dp apart by position: odd positions get a left gap, and every item gets a
 * bottom gap.
 */
package reading.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.utils.dpToPx

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = dpToPx((1).toFloat(), view.context).toInt()
        // For NO_POSITION (-1), -1 % 2 is -1, so such a view also gets the left gap.
        val position = parent.getChildAdapterPosition(view)
        // Items at even positions get no left gap
        outRect.left = if (position % 2 == 0) 0 else spacing
        outRect.bottom = spacing
    }
}
