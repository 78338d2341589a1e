package jp.jallanor.features.dynamic_link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.follow
import jp.jallanor.AppDriver.open
import jp.jallanor.AppDriver.until
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A link handed on by DynamicLinkReceiveActivity opens its content, from a cold start and with the app running. */
@RunWith(RobolectricTestRunner::class)
class DynamicLinkJobsTest {
    private fun link(query: String) = open(Intent(RuntimeEnvironment.getApplication(), DynamicLinkReceive2Activity::class.java)
        .setData(Uri.parse("https://jallanor.page.link/open?$query")))

    /** The next screen [activity] starts that is a [cls]. */
    private fun next(activity: Activity, cls: Class<*>): Intent =
        generateSequence { follow(activity) }.take(5).first { it.component?.className == cls.name }

    @Test
    fun readingLinkOpensItsReadingFromAColdStart() {
        AppDriver.device()
        val splash = open(next(link("type=reading&id=6"), SplashActivity::class.java))
        val main = open(next(splash, jp.jallanor.features.main.MainActivity::class.java))
        val opened = open(next(main, DynamicLinkActivity::class.java)) as FragmentActivity
        val reading = { opened.supportFragmentManager.fragments.filterIsInstance<ReadingFragment>().firstOrNull() }
        until { reading()?.viewModel?.material != null }
        assertEquals("劇団の歴史 ―― 110年の歩み", reading()!!.viewModel.material!!.readingMaterial!![0].title)
    }

    @Test
    fun newsLinkOpensItsNewsWithTheAppRunning() {
        val main = AppDriver.startMain() as FragmentActivity
        val home = { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HomeFragment>().first() }
        until { home().homeList.adapter != null }
        // The link screen comes over the main screen, which comes back when it ends.
        val controller = ActivityController.of(main).pause()
        val url = "https://theater.example/news/102.html"
        val receiver = link("type=news&content_url=" + Uri.encode(url))
        assertTrue(receiver.isFinishing)
        controller.resume()
        val opened = open(next(main, DynamicLinkActivity::class.java))
        val detail = open(next(opened, NewsDetailActivity::class.java)) as NewsDetailActivity
        assertEquals(url, shadowOf(detail.webView).lastLoadedUrl)
    }
}
