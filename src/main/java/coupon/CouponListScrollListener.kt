/*
 * Watches list scrolling. At the top, it jumps once to the coupon named by highlightCouponId;
 * whenever the list cannot scroll further down, it asks for the next page, which loadCoupons
 * ignores while loading or after the end.
 */
package coupon

import androidx.recyclerview.widget.RecyclerView

class CouponListScrollListener(private val fragment: CouponListFragment2) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val canScrollUp = recyclerView.canScrollVertically(-1)
        if (!canScrollUp) {
            // Scroll once to the coupon passed in the arguments.
            val couponId = fragment.highlightCouponId
            if (couponId == null || couponId.isBlank()) {
                return
            }
            val coupons = fragment.coupons
            val index = coupons.indexOfFirst { it.uuid == couponId }
            if (index > 0) {
                fragment.recyclerView.scrollToPosition(index + 2)
            }
            // Cleared in both places so the jump happens only once, even after recreation.
            fragment.arguments?.putString("FANSHIP_COUPON_ID", null)
            fragment.highlightCouponId = null
        }
        if (!recyclerView.canScrollVertically(1)) {
            fragment.loadCoupons(true)
        }
    }
}
