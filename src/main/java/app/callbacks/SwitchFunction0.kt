/*
 * Runs one of several no-argument actions chosen by kind on a target that is cast to the type that
 * action expects. invoke discards the result, and perform returns it for callers that need it.
 * Some branches finish screens, start activities, reload or navigate. Others return the
 * ViewModelFactory object or the result of onReady. Any kind not listed falls through to
 * refreshing a ReadingSectionView.
 */
package app.callbacks

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.findNavController
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.account.webview.WebViewFragment
import jp.jallanor.features.filter.FilterActivity
import jp.jallanor.features.home.collection.CollectionFragment
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity

class SwitchFunction0(private val target: Any?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        perform()
    }

    /**
     * The result type differs by branch: Unit, the ViewModelFactory (the view-model factory
     * producers), or whatever onReady returns.
     */
    fun perform(): Any? = when (kind) {
        // The target is simply treated as a Unit-returning function and called.
        16 -> {
            (target as Function0<Unit>).invoke()
        }
        15 -> {
            val fragment = target as jp.jallanor.features.search.SearchTopFragment
            // The dialog is shown only if it exists, but the repository flag is set in both cases.
            if (fragment.searchDialog != null) {
                fragment.searchDialog!!.show()
            }
            jp.jallanor.repositories.DataRepository.searchDialogShown = true
            Unit
        }
        // The cast only checks the target's type. The value returned is the ViewModelFactory
        // object and does not depend on the target.
        14 -> {
            target as jp.jallanor.features.reading.related.ReadingRelatedFragment
            ViewModelFactory
        }
        13 -> {
            target as jp.jallanor.features.performance_star.star.star_list.PerformanceStarListFragment
            ViewModelFactory
        }
        12 -> {
            (target as jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment).onReady()
        }
        11 -> {
            target as jp.jallanor.features.performance_star.performance.PerformanceTopFragment
            ViewModelFactory
        }
        10 -> {
            val fragment = target as jp.jallanor.features.performance_star.StarFragment
            val context = fragment.requireContext()
            val intent = Intent(context, AccountActivity::class.java)
            fragment.startActivity(intent)
            Unit
        }
        9 -> {
            (target as NotificationActivity).finish()
            Unit
        }
        8 -> {
            // The activity is cast for its type check only and is not otherwise used.
            val activity = target as NoticeReceiveActivity
            ViewModelFactory
        }
        7 -> {
            val fragment = target as InfoReadingTopFragment
            val context = fragment.requireContext()
            val intent = Intent(context, FilterActivity::class.java)
            // The current filters are passed as an array under "FILTER_MODEL", and the result
            // comes back through the fragment's launcher.
            intent.putExtra("FILTER_MODEL", fragment.viewModel.filters.toTypedArray())
            fragment.filterLauncher.launch(intent)
            Unit
        }
        6 -> {
            target as jp.jallanor.features.info.InfoFragment
            ViewModelFactory
        }
        5 -> {
            val fragment = target as CollectionFragment
            val context = fragment.requireContext()
            val intent = Intent(context, FilterActivity::class.java)
            // This uses the same extra key as kind 7, with the collection fragment's own launcher.
            intent.putExtra("FILTER_MODEL", fragment.viewModel.filters.toTypedArray())
            fragment.activityResultLauncher.launch(intent)
            Unit
        }
        4 -> {
            val fragment = target as WebViewFragment
            val progress = fragment.webViewProgress
            // The progress view is shown before the reload starts.
            progress.visibility = View.VISIBLE
            val webView = fragment.webView
            webView.reload()
            Unit
        }
        3 -> {
            val fragment = target as NoticeSettingFragment
            // While the error page is visible, the screen is left without saving the segments.
            if (fragment.errorPage.visibility == View.VISIBLE) {
                fragment.findNavController().navigateUp()
            } else {
                fragment.saveUserSegments()
            }
            Unit
        }
        2 -> {
            target as jp.jallanor.features.account.interest.InterestSetting2Fragment
            ViewModelFactory
        }
        1 -> {
            (target as jp.jallanor.features.account.interest.InterestSetting1Fragment).onReady()
        }
        0 -> {
            val callback = target as jp.jallanor.features.filter.FilterActivity
            val intent = Intent()
            val filterModels = callback.models
            intent.putExtra("FILTER_MODEL", filterModels.toTypedArray())
            // The models are returned under the same "FILTER_MODEL" key that kinds 5 and 7 use
            // when launching, with result code 100, and the activity then finishes.
            callback.setResult(100, intent)
            callback.finish()
            Unit
        }
        else -> {
            (target as jp.jallanor.features.reading.sofar.ReadingSectionView).onRefresh()
            Unit
        }
    }
}
