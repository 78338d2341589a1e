package coupon

import android.graphics.Bitmap
import android.view.View
import callback.ResponseCallback
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException

/**
 * Thumbnail download of one list row. The image is shown only while the row still shows the same
 * coupon (its tag is the url); a failed download shows the no-image text.
 */
class ResultListener(
    private val adapter: CouponAdapter,
    private val url: String,
    private val holder: CouponAdapter.CouponViewHolder
) : ResponseCallback<Any?> {
    override fun onComplete(response: Any?) {
        adapter.activity.runOnUiThread {
            if (holder.thumbnail.tag == url) {
                holder.thumbnail.setImageBitmap(response as Bitmap?)
                holder.thumbnail.visibility = View.VISIBLE
                holder.noThumbnail.visibility = View.GONE
            }
        }
    }

    override fun onError(e: FanshipCouponErrorException) {
        adapter.activity.runOnUiThread {
            if (holder.thumbnail.tag == url) {
                holder.noThumbnail.visibility = View.VISIBLE
                holder.thumbnail.visibility = View.GONE
            }
        }
    }
}
