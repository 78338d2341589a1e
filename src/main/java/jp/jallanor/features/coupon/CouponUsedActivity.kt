/*
 * Lets the user spend a coupon by swiping a card to the right. onViewReady reads hashedUid from
 * encrypted preferences and the coupon id and remaining count from the intent, then wires the
 * swipe handler and plays the START animation. A drag past 95% of the card's width sends the use
 * request through CouponClient with a CouponValidator and slides the card away; a shorter drag
 * springs it back. playAnimation turns each CouponAnimation into an ObjectAnimator. The shared
 * animationInProgress flag, set by BACK, USE_SWIPE and ERROR, makes the touch handler ignore
 * touches.
 */
package jp.jallanor.features.coupon

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import coupon2.CouponClient
import coupon2.CouponValidator
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.utils.EncryptedSharedPreferences
import request.ApiRequestImpl

class CouponUsedActivity : BaseActivity() {
    lateinit var mSwipeView: LinearLayout
    lateinit var closeButton: TextView

    /**
     * Checked first by the touch listener. Nothing in this class sets it back to false.
     */
    var animationInProgress = false
    /**
     * Holds the raw screen X, in pixels, of the last ACTION_DOWN; MOVE and UP subtract it to get
     * the drag distance.
     */
    var dragOffset = 0

    /**
     * Empty when the preferences hold no hashed uid; passed to both the request and the validator.
     */
    var hashedUid = ""
    var couponId = ""

    /**
     * クーポン利用画面のレイアウトを取得
     */
    override val layoutResId: Int? = R.layout.activity_coupon_used


    override fun onViewReady() {
        mSwipeView = findViewById(R.id.fanship_coupon_use_swipe)
        closeButton = findViewById(R.id.fanship_coupon_use_close)

        val encryptedSharedPreferences = EncryptedSharedPreferences(this)
        hashedUid = encryptedSharedPreferences.hashedUid ?: ""

        intent?.also {
            couponId = it.getStringExtra("FANSHIP_COUPON_ID") ?: ""
            val remain = it.getLongExtra("FANSHIP_REMAIN", 0)
            // A missing FANSHIP_REMAIN extra also reads as 0 and shows the no-count text.
            // Otherwise the count goes into the has-count string, e.g. remain 3 is inserted as
            // "3".
            if (remain == 0L)
                findViewById<TextView>(R.id.coupon_use_count_tint).text = getString(R.string.coupon_use_count_tint_no_count)
            else
                findViewById<TextView>(R.id.coupon_use_count_tint).text =
                    String.format(getString(R.string.coupon_use_count_tint_has_count), remain.toString())
        }

        // From API level 35 the layout is padded by the status bar top and the cutout sides, and
        // the insets are consumed so child views get none.
        if (Build.VERSION.SDK_INT >= 35) {
            val mainView = findViewById<View>(R.id.fanship_coupon_use_layout)
            ViewCompat.setOnApplyWindowInsetsListener(mainView) { v, insets ->
                val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
                v.updatePadding(left = displayCutout.left, top = statusBar.top, right = displayCutout.right)
                WindowInsetsCompat.CONSUMED
            }
        }

        closeButton.setOnClickListener {
            finish()
        }

        // An empty action is passed as the back-press handler.
        registerBackPressCallback {}

        // Returning true for every handled event, ACTION_DOWN included, keeps the MOVE and UP
        // events of the gesture coming to this view. While an animation runs, false is returned
        // and the card does not move.
        mSwipeView.setOnTouchListener { view, motionEvent ->
            if (animationInProgress)
                return@setOnTouchListener false

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // rawX is in screen coordinates, so moving the card with translationX does not
                    // shift this reference point.
                    dragOffset = motionEvent.rawX.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    val offset = motionEvent.rawX.toInt() - dragOffset
                    // Drags to the left clamp at 0: with the touch down at 100, a move to 60 gives
                    // -40 and translation 0, while a move to 400 gives translation 300.
                    view.translationX = offset.coerceAtLeast(0).toFloat()
                }

                MotionEvent.ACTION_UP -> {
                    val width = view.width
                    val offset = motionEvent.rawX.toInt() - dragOffset
                    // 優先度：クーポン利用 > クーポンキャンセル
                    when {
                        // With a card 1000 px wide, the finger must travel more than 950 px to the
                        // right from where it touched down; anything less, or a drag to the left,
                        // cancels.
                        offset > width * 0.95 -> {
                            // Looks the coupon up, then uses it; the answer plays the closing
                            // animation (CouponUsedResponseCallback).
                            CouponClient.execute(ApiRequestImpl(this, hashedUid, couponId),
                                CouponValidator(this, null, hashedUid, couponId, CouponUsedResponseCallback(this)))
                            playAnimation(FanshipCouponUse.CouponAnimation.USE_SWIPE)
                        }

                        else -> {
                            playAnimation(FanshipCouponUse.CouponAnimation.CANCEL)
                        }
                    }
                }
            }
            true
        }

        playAnimation(FanshipCouponUse.CouponAnimation.START)
    }

    fun playAnimation(animation: FanshipCouponUse.CouponAnimation) {
        when (animation) {
            FanshipCouponUse.CouponAnimation.START -> {
                // Opening: the card grows from nothing, turns from its back (180°) to its front,
                // and fades from half to full opacity over 500 ms.
                ObjectAnimator.ofPropertyValuesHolder(
                    findViewById<ViewGroup>(R.id.fanship_coupon_use_swipe_layout),
                    PropertyValuesHolder.ofFloat(
                        View.SCALE_X, 0f, 1f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.SCALE_Y, 0f, 1f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.ROTATION_Y, 180f, 0f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.ALPHA, 0.5f, 1.0f
                    )
                ).apply {
                    duration = 500
                }.start()
            }

            FanshipCouponUse.CouponAnimation.BACK -> {
                animationInProgress = true
                // The reverse of START, ending fully transparent; CouponUsedAnimatorListener
                // receives this animator's lifecycle events.
                ObjectAnimator.ofPropertyValuesHolder(
                    findViewById<ViewGroup>(R.id.fanship_coupon_use_swipe_layout),
                    PropertyValuesHolder.ofFloat(
                        View.SCALE_X, 1f, 0f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.SCALE_Y, 1f, 0f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.ROTATION_Y, 0f, 180f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.ALPHA, 1.0f, 0.0f
                    )
                ).apply {
                    duration = 500
                    addListener(CouponUsedAnimatorListener(this@CouponUsedActivity))
                }.start()
            }

            FanshipCouponUse.CouponAnimation.USE_SWIPE -> {
                animationInProgress = true
                val width = findViewById<ViewGroup>(R.id.fanship_coupon_use_layout).width
                val alphaAnimation = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                // With only an end value, the slide starts from the card's current translationX,
                // so it carries on from where the finger let go to the container's full width.
                val slideAnimation = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, width.toFloat())
                ObjectAnimator.ofPropertyValuesHolder(mSwipeView, slideAnimation, alphaAnimation).apply {
                    duration = 300
                }.start()
            }

            FanshipCouponUse.CouponAnimation.USE_SEPARATION -> {
                // The same alpha holder drives both halves
                val alphaAnimation = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
                // The top part rises 300 px tilting left and the bottom drops 300 px tilting
                // right, both over 450 ms. Only the top animator carries the listener, so the pair
                // produces one set of callbacks.
                ObjectAnimator.ofPropertyValuesHolder(
                    findViewById<ViewGroup>(R.id.fanship_coupon_use_swipe_top),
                    PropertyValuesHolder.ofFloat(
                        View.TRANSLATION_Y, -300f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.ROTATION, -10f
                    ),
                    alphaAnimation
                ).apply {
                    duration = 450
                    interpolator = DecelerateInterpolator()
                    addListener(CouponUsedAnimatorListener(this@CouponUsedActivity))
                }.start()
                ObjectAnimator.ofPropertyValuesHolder(
                    findViewById<LinearLayout>(R.id.fanship_coupon_use_bottom),
                    PropertyValuesHolder.ofFloat(
                        View.TRANSLATION_Y, 300f
                    ),
                    PropertyValuesHolder.ofFloat(
                        View.ROTATION, 10f
                    ),
                    alphaAnimation
                ).apply {
                    duration = 450
                    interpolator = DecelerateInterpolator()
                }.start()
            }

            FanshipCouponUse.CouponAnimation.CANCEL -> {
                // Springs the card back to 0 in 250 ms and leaves animationInProgress alone, so
                // the user can swipe again.
                ObjectAnimator.ofFloat(mSwipeView, "translationX", 0f).apply {
                    duration = 250
                }.start()
            }

            FanshipCouponUse.CouponAnimation.ERROR -> {
                animationInProgress = true
                val width = findViewById<ViewGroup>(R.id.fanship_coupon_use_layout).width
                val alphaAnimation = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
                // Runs USE_SWIPE backwards: the card slides in from the container's width to 0
                // while fading in.
                val slideAnimation = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, width.toFloat(), 0f)
                ObjectAnimator.ofPropertyValuesHolder(mSwipeView, slideAnimation, alphaAnimation).apply {
                    duration = 500
                    addListener(CouponUsedAnimatorListener(this@CouponUsedActivity))
                }.start()
            }
        }

    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
