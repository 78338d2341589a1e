/*
 * One View.OnTouchListener whose kind selects one of three behaviours: a SearchView check, release
 * timing on a text field object, or swipe-to-use on a coupon screen. Kinds 0 and 1 always return
 * false, so the view still gets the event. The coupon branch always returns true and consumes the
 * event. That branch keeps its gesture state on the activity: swipeStartX is written on press and
 * read on each move.
 */
package com.google.android.material.search

import android.view.MotionEvent
import android.view.View
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.jallanor.features.coupon.CouponUsedActivity
import jp.jallanor.features.coupon.CouponUsedResponseCallback
import coupon2.CouponClient
import coupon2.CouponValidator
import qa.ApiRequestImpl

// Shared touch listener whose behaviour is selected by [kind]; [target] is the captured receiver.
class TouchDispatcher(val target: Any, val kind: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val i = SearchView.D
                val searchView = target as SearchView
                // f() runs only when g() returns true.
                if (searchView.g()) {
                    searchView.f()
                }
                return false
            }
            1 -> {
                val textField = target as com.google.android.material.textfield.f_2
                textField.javaClass
                // Action 1 is ACTION_UP. The elapsed time since the previous release is checked
                // before o is reset. Two releases 200 ms apart leave m as it was when u() runs. A
                // gap of 500 ms, or a negative gap, clears m first.
                if (event.action == 1) {
                    val elapsed = System.currentTimeMillis() - textField.o
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        textField.m = false
                    }
                    textField.u()
                    textField.m = true
                    textField.o = System.currentTimeMillis()
                }
                return false
            }
            else -> {
                val activity = target as CouponUsedActivity
                // While isSwipeLocked is true, every event is consumed and nothing else happens.
                if (!activity.isSwipeLocked) {
                    view.performClick()
                    val i = event.rawX.toInt()
                    val actionMasked = event.actionMasked
                    // Masked actions: 0 down records the raw x, 2 move drags, 1 up and 3 cancel
                    // fall through to the release check, and any other action is consumed
                    // unchanged.
                    if (actionMasked != 0) {
                        if (actionMasked != 1) {
                            if (actionMasked == 2) {
                                val startX = activity.swipeStartX
                                // The view follows only rightward drags. For example, a start of
                                // 100 and a raw x of 250 give translationX 150. A move left of the
                                // start keeps the last offset.
                                if (i > startX) {
                                    val swipeView = activity.mSwipeView
                                    swipeView.translationX = i.toFloat() - startX
                                    return true
                                }
                                return true
                            }
                            if (actionMasked != 3) {
                                return true
                            }
                        }
                        // Released or cancelled: use the coupon once the view is swiped past half its width
                        val swipeView = activity.mSwipeView
                        val translationX = swipeView.translationX
                        val currentSwipeView = activity.mSwipeView
                        // The width is halved with integer division, so a width of 401 needs
                        // translationX above 200.
                        if (translationX > currentSwipeView.width / 2) {
                            val hashedUid = activity.hashedUid
                            val couponId = activity.couponId
                            val callback = CouponUsedResponseCallback(activity)
                            val validator = CouponValidator(activity, null, hashedUid, couponId, callback)
                            // Passing the threshold sends the use request through CouponClient
                            // with a validator that reports to CouponUsedResponseCallback. The use
                            // animation starts once execute returns.
                            CouponClient.execute(ApiRequestImpl(activity, hashedUid, couponId), validator)
                            activity.playCouponAnimation(FanshipCouponUse.CouponAnimation.USE_SWIPE)
                        } else {
                            activity.playCouponAnimation(FanshipCouponUse.CouponAnimation.CANCEL)
                        }
                    } else {
                        activity.swipeStartX = i
                    }
                }
                return true
            }
        }
    }
}
