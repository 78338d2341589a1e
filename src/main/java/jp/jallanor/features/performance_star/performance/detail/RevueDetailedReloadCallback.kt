/*
 * Reload action chosen by kind. Kind 0 reruns a PerformanceInformationCallback2. Any other kind
 * shows the activity's web view progress indicator and reloads its web view.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.view.View

class RevueDetailedReloadCallback(
    private val target: Any,
    private val kind: Int
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        0 -> {
            (target as PerformanceInformationCallback2).invoke()
        }
        else -> {
            val activity = target as RevueDetailedWebViewActivity
            activity.webViewProgress.visibility = View.VISIBLE
            activity.webView.reload()
        }
    }
}
