package jp.jallanor.features.dynamic_link

import jp.jallanor.AppDriver.next
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import jp.jallanor.AppDriver
import jp.jallanor.AppDriver.follow
import jp.jallanor.AppDriver.open
import jp.jallanor.AppDriver.until
import jp.jallanor.repositories.DataRepository
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A link handed on by DynamicLinkReceiveActivity opens its content, from a cold start and with the app running. */
@RunWith(RobolectricTestRunner::class)
class DynamicLinkJobsTest {
    private fun link(query: String) = open(Intent(RuntimeEnvironment.getApplication(), DynamicLinkReceive2Activity::class.java)
        .setData(Uri.parse("https://jallanor.page.link/open?$query")))

    @Test
    fun readingLinkOpensItsReadingFromAColdStart() {
        AppDriver.device(prefs = AppDriver.seenAll)
        val splash = open(next(link("type=reading&id=6"), SplashActivity::class.java))
        val main = open(next(splash, MainActivity::class.java))
        val opened = open(next(main, DynamicLinkActivity::class.java)) as FragmentActivity
        val reading = { opened.supportFragmentManager.fragments.filterIsInstance<ReadingFragment>().firstOrNull() }
        until { reading()?.viewModel?.material != null }
        assertEquals("劇団の歴史 ―― 110年の歩み", reading()!!.viewModel.material!!.readingMaterial!![0].title)
    }

    @Test
    fun newsLinkOpensItsNewsWithTheAppRunning() {
        val main = AppDriver.startMain(login = true)
        until { DataRepository.dataList.isNotEmpty() } // home has its news
        // The link screen comes over the main screen, which opens the link when it is back in front.
        val url = "https://theater-news.example/app/news/101.html"
        link("type=news&content_url=" + Uri.encode(url))
        val opened = open(next(main, DynamicLinkActivity::class.java))
        val detail = open(next(opened, NewsDetailActivity::class.java)) as NewsDetailActivity
        assertEquals(url, shadowOf(detail.webView).lastLoadedUrl)
    }

    @Test
    fun newsLinkKeepsTheQueryOfItsContentUrl() {
        val main = AppDriver.startMain(login = true)
        until { DataRepository.dataList.isNotEmpty() }
        val url = "https://theater-news.example/app/news/101.html?from=app&x=1"
        link("type=news&content_url=" + Uri.encode(url))
        val opened = open(next(main, DynamicLinkActivity::class.java))
        val detail = open(next(opened, NewsDetailActivity::class.java)) as NewsDetailActivity
        assertEquals(url, shadowOf(detail.webView).lastLoadedUrl)
    }

    @Test
    fun sharedReadingLinkWithItsQueryEncodedWholeOpensItsReading() {
        AppDriver.device(prefs = AppDriver.seenAll)
        // The form ReadingDialogAction shares: type%3Darticle%26id%3D<id>.
        val splash = open(next(link("type%3Darticle%26id%3D6"), SplashActivity::class.java))
        val main = open(next(splash, MainActivity::class.java))
        val opened = open(next(main, DynamicLinkActivity::class.java)) as FragmentActivity
        val reading = { opened.supportFragmentManager.fragments.filterIsInstance<ReadingFragment>().firstOrNull() }
        until { reading()?.viewModel?.material != null }
        assertEquals("劇団の歴史 ―― 110年の歩み", reading()!!.viewModel.material!!.readingMaterial!![0].title)
    }
}
