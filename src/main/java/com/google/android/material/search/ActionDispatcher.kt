/*
 * Routes Android, Firebase and Play services callbacks to app screens through one class that
 * implements six listener interfaces. Each callback casts the captured target to the type its
 * branch expects, and the integer kind picks the branch. A kind paired with a target of the wrong
 * type fails with a ClassCastException when the callback runs. Navigation selection and component
 * creation ignore kind. The two constructor values are the only state, and they are fixed at
 * construction.
 */
package com.google.android.material.search

import android.content.Intent
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import jp.jallanor.features.filter.FilterIntentReader
import app.action.ActionCallback
import jp.jallanor.R
import jp.jallanor.base.JallanorApplication
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.dynamic_link.DynamicLinkReceiveActivity
import jp.jallanor.features.home.collection.CollectionFragment
import jp.jallanor.features.home.collection.MyBestFragment
import jp.jallanor.features.info.news.InfoNewsListTopFragment
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.features.login.LoginActivity
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.notification_setting.NotificationTypeSettingFragment
import jp.jallanor.features.performance_star.StarFragment
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedViewModel
import jp.jallanor.features.recommend.RecommendGuidanceActivity
import notice.NoticeCursorQuery
import java.util.concurrent.ScheduledFuture

// Shared callback whose behaviour is selected by [kind]; [target] is the captured receiver.
class ActionDispatcher(val target: Any, val kind: Int) : ComponentFactory<Any>, OnCompleteListener<String>, ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy, NavigationBarView.OnItemSelectedListener, OnSuccessListener<Any?> {

    /**
     * The target must be a NavController. The result is the Boolean from NavigationUI, which
     * reports whether navigation to the item's destination succeeded.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = target as NavController
        return NavigationUI.onNavDestinationSelected(item, navController)
    }

    /**
     * Kind 7 expects the application as target. Any other kind cancels the target ScheduledFuture
     * with cancel(false), so a run already in progress is not interrupted, and the task's outcome
     * is not checked.
     */
    override fun onComplete(task: Task<String>) {
        val owner = target
        when (kind) {
            7 -> {
                val app = JallanorApplication.instance
                // The push token is registered only when the task succeeded. Otherwise the result is
                // dropped without a retry.
                if (task.isSuccessful) {
                    val s = task.result as String
                    NoticeCursorQuery.registerToken((owner as JallanorApplication).applicationContext, s)
                }
            }
            else -> {
                (owner as ScheduledFuture<*>).cancel(false)
            }
        }
    }

    /**
     * Kinds 9, 11, 12 and the fallback branch all read filter models from the result intent,
     * assign them to a view model and then reapply them. Assigning first is needed so that the
     * apply call sees the new list.
     */
    override fun onActivityResult(o: ActivityResult) {
        val owner = target
        when (kind) {
            8 -> {
                // RequestMultiplePermissions.parseResult turns the raw result code and intent into
                // a map from permission to granted. For kind 8, a denial or a missing entry does
                // nothing.
                val map = ActivityResultContracts.RequestMultiplePermissions().parseResult(o.resultCode, o.data)
                if (map["android.permission.POST_NOTIFICATIONS"] == true) {
                    (owner as NoticeSettingFragment).updateNoticeLayouts()
                }
            }
            9 -> {
                val result = o as ActivityResult
                val list = FilterIntentReader.readFilterModels(result.data)
                val fragment = owner as CollectionFragment
                val model = fragment.viewModel
                val context = fragment.requireContext()
                model.filters = list
                model.applyFilters(context)
            }
            11 -> {
                val result = o as ActivityResult
                val list = FilterIntentReader.readFilterModels(result.data)
                val newsModel = (owner as InfoNewsListTopFragment).viewModel
                newsModel.filters = list
                newsModel.applyFilters()
            }
            12 -> {
                val result = o as ActivityResult
                val list = FilterIntentReader.readFilterModels(result.data)
                val model = (owner as InfoReadingTopFragment).viewModel
                model.filters = list
                model.applyFilter()
            }
            13 -> {
                val result = o as ActivityResult
                val requestCode = LoginActivity.REQUEST_CODE
                // -1 equals Activity.RESULT_OK. On success the login screen starts
                // RecommendGuidanceActivity and finishes itself. Any other result leaves login
                // open.
                if (result.resultCode == -1) {
                    val activity = owner as LoginActivity
                    activity.startActivity(Intent(activity, RecommendGuidanceActivity::class.java))
                    activity.finish()
                }
            }
            14 -> {
                val map = ActivityResultContracts.RequestMultiplePermissions().parseResult(o.resultCode, o.data)
                val fragment = owner as NotificationTypeSettingFragment
                // Only an explicit true for POST_NOTIFICATIONS counts as granted. A missing key or
                // false is handled as a denial.
                if (map["android.permission.POST_NOTIFICATIONS"] == true) {
                    fragment.updateUserSegments()
                } else {
                    // This cast requires the fragment to be hosted in a
                    // NotificationSettingActivity. On a denial, fromStart decides the outcome:
                    // false closes the activity, and true continues the setup flow through
                    // navigateAfterSetup.
                    val activity = fragment.requireActivity() as NotificationSettingActivity
                    if (!activity.fromStart) {
                        fragment.requireActivity().finish()
                    } else {
                        fragment.navigateAfterSetup()
                    }
                }
            }
            else -> {
                val result = o as ActivityResult
                val list = FilterIntentReader.readFilterModels(result.data)
                // Reading viewModelLazy.value resolves the fragment's lazy view model before the
                // cast.
                val value = (owner as PerformanceFinishedFragment).viewModelLazy.value as PerformanceFinishedViewModel
                value.filters = list
                value.applyFilters()
            }
        }
    }

    /**
     * Firebase component factory that hands back the captured target itself, so every request gets
     * the same instance. The container is not used.
     */
    override fun create(container: ComponentContainer): Any {
        return target
    }

    /**
     * Only position 0 gets the first title. Every other position gets the second, so with three
     * tabs positions 1 and 2 share the same label.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            10 -> {
                val fragment = target as MyBestFragment
                tab.setText(if (position == 0) fragment.getString(R.string.collection_top_page_my_best_title) else fragment.getString(R.string.collection_top_page_other_title))
            }
            else -> {
                val fragment = target as StarFragment
                tab.setText(if (position == 0) fragment.getString(R.string.performance) else fragment.getString(R.string.star))
            }
        }
    }

    /**
     * Only kind 5 reacts. The target must be an ActionCallback and receives the success value
     * unchanged, which may be null. Other kinds ignore the value.
     */
    override fun onSuccess(o: Any?) {
        val owner = target
        when (kind) {
            5 -> {
                (owner as ActionCallback).invoke(o)
            }
        }
    }
}
