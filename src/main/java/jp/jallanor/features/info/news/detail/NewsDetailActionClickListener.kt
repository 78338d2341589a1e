/*
 * Click handler whose kind picks the action. Kind 0 logs a share event with the news URL, then
 * either fires the collect event at once or first loads the news with result callback 2. Any other
 * kind steps the web view back.
 */
package jp.jallanor.features.info.news.detail

import android.view.View
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event

class NewsDetailActionClickListener constructor(val activity: NewsDetailActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // A missing news object or URL is logged as an empty string.
                AdjustConstants.addAdjustEvent(activity,
                            "newsdetail_feature_share",
                            arrayOf(Pair("url", activity.viewModel.news?.url ?: "")))
                // Set before either branch, so it is raised whether sharing proceeds now or waits
                // for the news load.
                activity.isReloading = true
                // isNullOrEmpty covers both a missing news object and an empty title.
                if (!activity.viewModel.news?.title.isNullOrEmpty()) {
                    activity.viewModel.collectEvent.value = Event(true)
                } else {
                    // No title yet: load the news before sharing
                    activity.viewModel.runPipeline(
                        true,
                        { getNewsRequest() },
                        onSuccess = NewsDetailResultCallback(activity.viewModel, 2)
                    )
                }
            }
            else -> {
                activity.webView.goBack()
            }
        }
    }
}
