/*
 * Hosts the coupon list fragment. On creation it passes the launch intent's
 * FANSHIP_COUPON_DISTRIBUTE value to a new fragment as FANSHIP_COUPON_ID. On Android versions
 * after API 34 it also adjusts status bar contrast and how the content fits the system windows.
 */
package jp.quavalor.fanship.coupon

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import coupon.CouponListFragment2

class FanshipCouponList : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fanship_coupon_list)

        intent?.let { launchIntent ->

            val couponListFragment = CouponListFragment2()
            val bundle = Bundle().also {
                it.putString(
                    "FANSHIP_COUPON_ID",
                    launchIntent.getStringExtra("FANSHIP_COUPON_DISTRIBUTE")
                )
            }

            couponListFragment.arguments = bundle

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fanship_coupon_container, couponListFragment)
                commit()
            }

            // Clearing the extra after handing it over means later reads of this intent no longer
            // return the same id.
            launchIntent.putExtra("FANSHIP_COUPON_DISTRIBUTE", "")

        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // UPSIDE_DOWN_CAKE is API 34, so this block runs only from API 35 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            window.isStatusBarContrastEnforced = true
            try {
                val rootView = findViewById<ViewGroup>(android.R.id.content)
                // With no child, nothing changes. A first child that is not a ViewGroup throws
                // ClassCastException, which is ignored.
                if (rootView.childCount > 0) {
                    val coordinatorLayout = rootView.getChildAt(0) as ViewGroup
                    coordinatorLayout.fitsSystemWindows = true
                }
            } catch (ignored: Resources.NotFoundException) {
            } catch (ignored: ClassCastException) {
            }
        }
    }
}
