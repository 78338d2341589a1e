/*
 * Click handler whose kind picks the action: 1 starts a login check, 0 closes the activity,
 * anything else steps the web view forward.
 */
package jp.jallanor.features.info.news.detail

import android.view.View
import jp.jallanor.repositories.ApiRepository

class NewsDetailClickListener constructor(val activity: NewsDetailActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                // NewsDetailObserver kind 0 acts on the login result only while this flag is set,
                // then clears it.
                activity.isPageLoaded = true
                ApiRepository.checkLoginStatus(activity)
            }
            0 -> {
                activity.finish()
            }
            else -> {
                activity.webView.goForward()
            }
        }
    }
}
