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

    /** From a cold start the link goes through the splash and the main screen; the title of the reading it opens. */
    private fun readingOpenedFromAColdStart(query: String): String? {
        AppDriver.device(prefs = AppDriver.seenAll)
        val splash = open(next(link(query), SplashActivity::class.java))
        val main = open(next(splash, MainActivity::class.java))
        val opened = open(next(main, DynamicLinkActivity::class.java)) as FragmentActivity
        val reading = { opened.supportFragmentManager.fragments.filterIsInstance<ReadingFragment>().firstOrNull() }
        until { reading()?.viewModel?.material != null }
        return reading()!!.viewModel.material!!.readingMaterial!![0].title
    }

    @Test
    fun readingLinkOpensItsReadingFromAColdStart() {
        assertEquals("劇団の歴史 ―― 110年の歩み", readingOpenedFromAColdStart("type=reading&id=6"))
    }

    @Test
    fun newsLinkOpensItsNewsWithTheAppRunning() {
        val main = AppDriver.startMain(login = true)
        until { DataRepository.dataList.isNotEmpty() } // home has its news
        // The link screen comes over the main screen, which opens the link when it is back in front. The content_url
        // keeps its own query.
        val url = "https://theater-news.example/app/news/101.html?from=app&x=1"
        link("type=news&content_url=" + Uri.encode(url))
        val opened = open(next(main, DynamicLinkActivity::class.java))
        val detail = open(next(opened, NewsDetailActivity::class.java)) as NewsDetailActivity
        assertEquals(url, shadowOf(detail.webView).lastLoadedUrl)
    }

    @Test
    fun sharedReadingLinkWithItsQueryEncodedWholeOpensItsReading() {
        // The form ReadingDialogAction shares: type%3Darticle%26id%3D<id>.
        assertEquals("劇団の歴史 ―― 110年の歩み", readingOpenedFromAColdStart("type%3Darticle%26id%3D6"))
    }
}
