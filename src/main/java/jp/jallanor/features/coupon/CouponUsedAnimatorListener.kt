/*
 * Closes CouponUsedActivity when its animation ends, using fanship_coupon_use_out_animator as the
 * exit animation and none for entering. Start, cancel and repeat events do nothing.
 */
package jp.jallanor.features.coupon

import android.animation.Animator
import android.app.Activity
import android.os.Build

import jp.quavalor.fanship.coupon.R

class CouponUsedAnimatorListener(private val activity: CouponUsedActivity) : Animator.AnimatorListener{
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        activity.finish()
        // Above API 33 the per-activity overrideActivityTransition for the close transition is
        // used. Older versions use overridePendingTransition, which must follow finish() to apply
        // to this close.
        if (Build.VERSION.SDK_INT > 33) {
            activity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                0,
                R.animator.fanship_coupon_use_out_animator
            )
        } else {
            activity.overridePendingTransition(
                0,
                R.animator.fanship_coupon_use_out_animator
            )
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

}
