package jp.jallanor.features.account

import android.app.Activity
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.AppDriver
import jp.jallanor.features.login.LogoutWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Log out: while the SSO logout page loads back does nothing, and a page that failed gives no result (AccountJobsTest logs out). */
@RunWith(AndroidJUnit4::class)
class AccountScreensTest {

    @Test
    fun logoutPageReturnsOkOnlyOnceLoaded() {
        val activity = Robolectric.buildActivity(LogoutWebViewActivity::class.java).setup().get()
        // While the page loads, back does nothing.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        // A page that failed to load gives no result, so the app stays logged in.
        val client = shadowOf(activity.webView).webViewClient
        client.onReceivedError(activity.webView, AppDriver.request(LogoutWebViewActivity.LOGOUT_URL), null)
        client.onPageFinished(activity.webView, LogoutWebViewActivity.LOGOUT_URL)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
