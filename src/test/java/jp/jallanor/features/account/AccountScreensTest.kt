package jp.jallanor.features.account

import android.app.Activity
import android.view.View
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.features.login.LogoutWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Log out: the SSO logout page must have loaded before closing it logs the app out (RESULT_OK). */
@RunWith(AndroidJUnit4::class)
class AccountScreensTest {

    @Test
    fun logoutPageReturnsOkOnlyOnceLoaded() {
        var activity = Robolectric.buildActivity(LogoutWebViewActivity::class.java).setup().get()
        val web = shadowOf(activity.webView)
        assertEquals(LogoutWebViewActivity.LOGOUT_URL, web.lastLoadedUrl)
        // While the page loads, back does nothing.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        web.webViewClient.onPageFinished(activity.webView, LogoutWebViewActivity.LOGOUT_URL)
        assertEquals(View.GONE, activity.loadingProgress.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // A page that failed to load gives no result, so the app stays logged in.
        activity = Robolectric.buildActivity(LogoutWebViewActivity::class.java).setup().get()
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(LogoutWebViewActivity.LOGOUT_URL)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val client = shadowOf(activity.webView).webViewClient
        client.onReceivedError(activity.webView, request, null)
        client.onPageFinished(activity.webView, LogoutWebViewActivity.LOGOUT_URL)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
