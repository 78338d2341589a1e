package app.sort

import android.text.Layout
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import app.action.DeferredAction
import app.collection.CollectionContentAdapter
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.jallanor.features.coupon.CouponUsedActivity

/**
 * actionType picks what run() does with target, and target must have the type that branch casts
 * to. Other values do nothing: the merged class's library kinds, and the text toggles of holders that
 * now do it themselves, are left out.
 */
class UiActionRunnable(@JvmField val target: Any?, @JvmField val actionType: Int) : Runnable {
    override fun run() {
        when (actionType) {
            2 -> {
                (target as Toolbar).collapseActionView()
                return
            }
            3 -> {
                (target as ContentLoadingProgressBar).visibility = View.GONE
                return
            }
            8 -> {
                (target as DeferredAction).invoke()
                return
            }
            9 -> {
                (target as View).requestLayout()
                return
            }
            16 -> {
                val holder = target as CollectionContentAdapter.PairViewHolder
                // A null layout means the text has not been laid out yet, so visibility is left
                // unchanged. The lineCount check keeps getEllipsisCount from getting -1.
                val layout: Layout? = holder.title.layout
                if (layout != null) {
                    val lineCount = layout.lineCount
                    val moreView: View = holder.splitSchedule
                    val bodyText: View = holder.title
                    // Show the split venue/time row only when the last line is ellipsized
                    if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        bodyText.visibility = View.GONE
                        moreView.visibility = View.VISIBLE
                    } else {
                        bodyText.visibility = View.VISIBLE
                        moreView.visibility = View.GONE
                    }
                }
                return
            }
            17 -> {
                (target as CouponUsedActivity).playAnimation(FanshipCouponUse.CouponAnimation.USE_SEPARATION)
                return
            }
            19 -> {
                (target as ImageView).visibility = View.GONE
                return
            }
            20 -> {
                (target as FanshipCouponUse).showAnimation(FanshipCouponUse.CouponAnimation.ERROR)
                return
            }
        }
    }
}
