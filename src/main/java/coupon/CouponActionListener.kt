/*
 * Handles clicks on the coupon detail screen, using the action code to choose what a click does.
 * Code 0 opens the first provider's location in a map viewer through an ACTION_VIEW intent. Any
 * other code pops the activity's fragment back stack, which closes the detail screen.
 */
package coupon

import android.content.Intent
import android.net.Uri
import android.view.View

import jp.quavalor.fanship.coupon.R

/**
 * クーポン詳細画面からの画面遷移処理。
 */
class CouponActionListener(
    @JvmField val fragment: CouponDetailFragment,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // 地図表示ボタン押下
                val source = fragment
                // The URL template gets latitude and longitude twice, so it must have four format
                // placeholders in that order; providers[0] throws if the coupon has no providers.
                val mapUrl: String = source.requireContext().getString(R.string.fanship_coupon_show_map_url)
                val mapUri: Uri = Uri.parse(
                    String.format(
                        mapUrl,
                        source.coupon.providers[0].latitude,
                        source.coupon.providers[0].longitude,
                        source.coupon.providers[0].latitude,
                        source.coupon.providers[0].longitude
                    )
                )
                val mapIntent = Intent(Intent.ACTION_VIEW, mapUri)
                source.requireContext().startActivity(mapIntent)
            }
            else -> {
                // 閉じるボタン押下
                val destination = fragment.activity
                // If the fragment is no longer attached, the activity is null and the click does
                // nothing.
                val destinationManager = destination?.supportFragmentManager
                destinationManager?.popBackStack()
            }
        }
    }
}
