/*
 * Shows one notification's title, formatted time and body, read from a serialized NotificationData
 * intent extra, with a link to the coupon list and a close button. onViewReady binds the lateinit
 * views first, then reads the extra and fills them, so the views are assigned before any text is
 * set.
 */
package jp.jallanor.features.notification

import android.os.Build
import androidx.activity.b_2
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import jp.jallanor.features.coupon.NoticeCouponListActivity
import android.content.Intent
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.utils.toNotificationDetailDateString

class NoticeCouponDetailedActivity : BaseActivity() {

    companion object {
        const val NO_ID = 0
    }

    private lateinit var buttonLeft: ImageView
    private lateinit var title: TextView
    private lateinit var time: TextView
    private lateinit var message: TextView
    private lateinit var coupon: ConstraintLayout

    /**
     * Stays null when the activity has no intent or lacks the extra; the safe calls then pass null
     * to each text setter and to toNotificationDetailDateString.
     */
    var notificationData: NotificationData? = null

    override val layoutResId: Int?
        get() = R.layout.activity_notice_coupon_detailed

    override fun onViewReady() {
        buttonLeft = findViewById(R.id.button_left)
        title = findViewById(R.id.title)
        time = findViewById(R.id.time)
        message = findViewById(R.id.message)
        coupon = findViewById(R.id.to_coupon_list_layout)

        // The inset listener is attached only on API 35 and above; on older versions no listener
        // is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.notice_coupon_detailed_main), b_2(26))
        }
        notificationData = intent?.let {
            // From API 33 the typed getSerializableExtra overload is used. Below that, the untyped
            // result is cast; the nullable cast gives null for a missing extra but throws
            // ClassCastException if the extra holds another type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra("COUPON_NOTICE_DETAILED_DATA", NotificationData::class.java)
            } else {
                it.getSerializableExtra("COUPON_NOTICE_DETAILED_DATA") as NotificationData?
            }
        }
        title.text = notificationData?.title
        time.text = toNotificationDetailDateString(notificationData?.time)
        message.text = notificationData?.content
        // The coupon link opens the coupon list; the left button closes this screen.
        coupon.setOnClickListener { startActivity(Intent(this, NoticeCouponListActivity::class.java)) }
        buttonLeft.setOnClickListener { finish() }
    }
}
