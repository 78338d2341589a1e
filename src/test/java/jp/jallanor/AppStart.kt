package jp.jallanor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.AfterClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The start command (README): runs the app as the Android host would, under Robolectric. The application
 * class is created, the manifest's MAIN/LAUNCHER intent launches its activity, the main looper runs, and
 * each activity the app starts is launched in turn. Prints which activity shows and the texts on its
 * screen, and saves a screenshot to target/start-N.png. The backend stand-in (stubs/backend) runs on a free local
 * port and the app's calls go there (AppDriver, system property jallanor.api.base). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        @JvmStatic
        @AfterClass
        fun showRequests() {
            println("backend requests:")
            AppDriver.backend.requests.forEach { println("  $it") }
        }
    }

    @Test
    fun start() {
        // Frames come as the clock advances (as on a device), so a running animation can't hold the looper.
        ShadowChoreographer.setPaused(true)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("application: ${app.javaClass.name}")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 0
        while (intent != null && step < 10) {
            step++
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            intent = null
            val until = System.currentTimeMillis() + Integer.getInteger("start.wait", 8000)
            while (intent == null && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                intent = shadowOf(activity).nextStartedActivity
                if (intent == null) Thread.sleep(50)
            }
            show(step, activity)
        }
    }

    private fun show(step: Int, activity: Activity) {
        println("activity $step: ${activity.javaClass.name}")
        val root = activity.window.decorView
        texts(root).forEach { println("  text: $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-$step.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screenshot: $file")
        }
    }

    private fun texts(view: View): List<String> =
        AppDriver.views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.filter { it.isNotBlank() }
}
