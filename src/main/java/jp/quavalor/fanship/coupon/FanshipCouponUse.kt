package jp.quavalor.fanship.coupon

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.popinfo2.PrefsStore
import coupon2.CouponClient
import coupon2.CouponValidator
import jp.quavalor.fanship.coupon.sdk.ui.BaseFanshipCouponUseActivity
import request.ApiRequestImpl

/**
 * The coupon use screen of the SDK (started for a result with FANSHIP_COUPON_ID, and FANSHIP_CODE
 * and FANSHIP_REMAIN when there are). Swiping the knob to the end checks the coupon and uses it;
 * CouponUseCallback sets the result (RESULT_OK, or 100 with FANSHIP_COUPON_MESSAGE) and finishes.
 */
class FanshipCouponUse : BaseFanshipCouponUseActivity() {

    enum class CouponAnimation { START, BACK, USE_SWIPE, USE_SEPARATION, CANCEL, ERROR }

    private lateinit var swipeView: View
    private var downX = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fanship_coupon_use)
        val couponId = intent.getStringExtra("FANSHIP_COUPON_ID") ?: ""
        val code = intent.getStringExtra("FANSHIP_CODE")
        val remain = intent.getLongExtra("FANSHIP_REMAIN", 0)
        findViewById<TextView>(R.id.fanship_coupon_use_count).text =
            if (remain > 0) getString(R.string.fanship_coupon_use_remain_limited, remain.toString())
            else getString(R.string.fanship_coupon_use_remain_infinite)
        findViewById<View>(R.id.fanship_coupon_use_cancel).setOnClickListener { finish() }
        swipeView = findViewById(R.id.fanship_coupon_use_swipe)
        swipeView.setOnTouchListener { view, event ->
            val end = ((view.parent as View).width - view.width).toFloat()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX = event.rawX
                MotionEvent.ACTION_MOVE -> view.translationX = (event.rawX - downX).coerceIn(0f, end)
                MotionEvent.ACTION_UP -> if (end > 0 && view.translationX >= end * 0.95f) {
                    showAnimation(CouponAnimation.USE_SWIPE)
                    useCoupon(couponId, code)
                } else {
                    showAnimation(CouponAnimation.CANCEL)
                }
            }
            true
        }
        showAnimation(CouponAnimation.START)
    }

    /** Looks the coupon up, checks the code, then uses it; the result closes this screen. */
    fun useCoupon(couponId: String, code: String?) {
        val userId = PrefsStore.getPopinfoId(this)
        CouponClient.execute(
            ApiRequestImpl(this, userId, couponId),
            CouponValidator(this, code, userId, couponId, CouponUseCallback(this))
        )
    }

    fun showAnimation(animation: CouponAnimation) {
        val card = findViewById<View>(R.id.fanship_coupon_use_swipe_layout)
        when (animation) {
            CouponAnimation.START -> {
                card.alpha = 0f
                card.animate().alpha(1f).setDuration(500).start()
            }
            // The knob stays at the end while the request runs.
            CouponAnimation.USE_SWIPE -> swipeView.isEnabled = false
            CouponAnimation.CANCEL -> swipeView.animate().translationX(0f).start()
            else -> card.animate().alpha(0f).setDuration(500).start()
        }
    }
}
