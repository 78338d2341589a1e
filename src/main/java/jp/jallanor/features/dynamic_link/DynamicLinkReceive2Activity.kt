/*
 * Reads type, id and content_url from an incoming link URI into DataRepository, then decides how
 * the app picks the link up depending on its state. Both onCreate and onNewIntent route the intent
 * through handleIntent, so a repeat delivery to a live instance is handled the same way. An intent
 * with no data does nothing and leaves the activity open. Every other path finishes this activity,
 * after starting SplashActivity or DynamicLinkActivity, or after just updating DataRepository.
 */
package jp.jallanor.features.dynamic_link

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.repositories.DataRepository

import java.net.URLDecoder

class DynamicLinkReceive2Activity : Activity() {

    fun handleIntent(intent: Intent) {
        val dynamicLinkData: Uri? = intent.data
        if (dynamicLinkData != null) {
            // A link whose query is encoded whole (as the app's shared links are) is decoded first;
            // a plain query is read as it is, so an encoded content_url keeps its own query.
            val dataUrl =
                if (dynamicLinkData.getQueryParameter("type") != null) dynamicLinkData
                else Uri.parse(URLDecoder.decode(dynamicLinkData.toString(), "UTF-8"))
            // Missing parameters become empty strings, so a link such as ?type=news&content_url=x
            // stores an id of "", and a link without type matches no branch in
            // DynamicLinkActivity.
            DataRepository.dynamicLinkType =
                dataUrl.getQueryParameter("type") ?: ""
            DataRepository.dynamicLinkId =
                dataUrl.getQueryParameter("id") ?: ""
            DataRepository.dynamicLinkContentUrl =
                dataUrl.getQueryParameter("content_url") ?: ""

            if (DataRepository.dataList.isEmpty()) {
                // データ未取得の場合はスプラッシュから起動する
                DataRepository.hasPendingDynamicLink = true
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            } else {
                // While a link is already being handled, this one only overwrites the stored type,
                // id and URL and then closes without opening a screen.
                if (DataRepository.isHandlingDynamicLink) {
                    finish()
                } else {
                    // When a reset is required, the link is kept pending and any stored pending
                    // navigation is cleared with its flag dropped, leaving the link as the only
                    // pending target.
                    if (DataRepository.isResetRequired) {
                        DataRepository.hasPendingDynamicLink = true
                        DataRepository.pendingNavigationType = ""
                        DataRepository.pendingNavigationId = ""
                        DataRepository.pendingNavigationUrl = ""
                        DataRepository.hasPendingNavigation = false
                        finish()
                    } else {
                        // With the app active only the pending flag is set; otherwise
                        // DynamicLinkActivity is started to open the link directly.
                        if (DataRepository.isAppActive) {
                            DataRepository.hasPendingDynamicLink = true
                            finish()
                        } else {
                            startActivity(
                                Intent(
                                    this,
                                    DynamicLinkActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The new intent is passed in directly, since getIntent() keeps returning the first one
        // unless setIntent is called.
        handleIntent(intent)
    }

}
