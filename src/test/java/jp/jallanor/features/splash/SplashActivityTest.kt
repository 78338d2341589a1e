/*
 * Checks that the launcher intent resolved from the package manager names SplashActivity, and that
 * launching it through ActivityScenario shows the splash image while the terminated page stays
 * hidden. It also checks that the application context is the app's own JallanorApplication class.
 */
package jp.jallanor.features.splash

import android.content.Context
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.R
import jp.jallanor.base.JallanorApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SplashActivityTest {
    @Test
    fun launcherIntentStartsSplashWithItsLayout() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(context is JallanorApplication)
        // Resolved from the package manager, so this follows the manifest's launcher entry rather
        // than naming the activity directly.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        ActivityScenario.launch<SplashActivity>(launch).use { scenario ->
            scenario.onActivity { activity ->
                assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splash_image).visibility)
                // The terminated page starts hidden; only a terminated status shows it, as
                // LaunchFlowTest checks.
                assertEquals(View.GONE, activity.findViewById<View>(R.id.status_terminated_page).visibility)
            }
        }
    }
}
