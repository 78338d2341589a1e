/*
 * Checks ImageViewerActivity's pager and back button, and how ActivityResultHandler turns the
 * coupon use screen's answers into CouponDetailedActivity view-model events. The viewer is fully
 * set up with three image URLs. The coupon activity is only built, never created, and its results
 * are fed straight to the handler.
 */
package jp.jallanor.features

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import callback.ActivityResultHandler
import jp.jallanor.R
import jp.jallanor.features.coupon.CouponDetailedActivity
import jp.jallanor.features.image.ImageViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Content screens: the image viewer's pages, and the coupon detail's handling of the use screen's answer. */
@RunWith(AndroidJUnit4::class)
class ContentScreensTest {

    /**
     * A null position leaves the extra out, so the default page can be tested.
     */
    private fun viewer(position: Int?) = Robolectric.buildActivity(ImageViewerActivity::class.java,
        Intent().putExtra("KEY_IMAGE_URL_LIST", arrayOf("https://img/1.png", "https://img/2.png", "https://img/3.png"))
            .apply { position?.let { putExtra("KEY_SHOWN_POSITION", it) } }).setup().get()

    @Test
    fun imageViewerOpensOnTheAskedImageAndCloses() {
        val shown = viewer(2)
        assertEquals(3, shown.viewPager.adapter!!.itemCount)
        assertEquals(2, shown.viewPager.currentItem)
        // -1 (and no position) opens the first image.
        assertEquals(0, viewer(-1).viewPager.currentItem)
        assertEquals(0, viewer(null).viewPager.currentItem)

        // The back button finishes the viewer.
        shown.findViewById<ImageView>(R.id.back_button).performClick()
        assertTrue(shown.isFinishing)
    }

    @Test
    fun couponUseAnswerPicksTheDetailEvent() {
        // get() without setup returns the instance without running its lifecycle.
        val activity = Robolectric.buildActivity(CouponDetailedActivity::class.java).get()
        val viewModel = activity.viewModel
        val handler = ActivityResultHandler(activity, 5)

        // A refused use (100) carries the server's message and reloads the detail.
        handler.onActivityResult(ActivityResult(100, Intent().putExtra("FANSHIP_COUPON_MESSAGE", "already used")))
        assertEquals("already used", viewModel.useErrorMessage)
        // Unit shows the event fired, while dismissEvent stays unset.
        assertEquals(Unit, viewModel.reloadEvent.value)
        assertNull(viewModel.dismissEvent.value)

        // A network failure (100 with isNetworkError) dismisses instead, leaving the message as it was.
        handler.onActivityResult(ActivityResult(100, Intent().putExtra("isNetworkError", true)))
        assertEquals(Unit, viewModel.dismissEvent.value)
        assertEquals("already used", viewModel.useErrorMessage)

        // This is checked unset first, so its value below can only come from the RESULT_OK answer.
        assertNull(viewModel.errorEvent.value)
        // A RESULT_OK with no data raises errorEvent.
        handler.onActivityResult(ActivityResult(Activity.RESULT_OK, null))
        assertEquals(Unit, viewModel.errorEvent.value)
    }
}
