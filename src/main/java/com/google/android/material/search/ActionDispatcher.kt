package com.google.android.material.search

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.datatransport.Transformer
import com.google.android.gms.cloudmessaging.CloudMessage
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.messaging.FirebaseMessaging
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
import java.io.IOException
import java.util.concurrent.ScheduledFuture

// Shared callback whose behaviour is selected by [kind]; [target] is the captured receiver.
class ActionDispatcher(val target: Any, val kind: Int) : OnApplyWindowInsetsListener, Transformer<Any?, Any>, ComponentFactory<Any>, OnCompleteListener<String>, k7.a_2, Continuation<Any?, Any?>, ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy, NavigationBarView.OnItemSelectedListener, OnSuccessListener<Any?>, x3.a_2.a_3 {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = target as NavController
        return NavigationUI.onNavDestinationSelected(item, navController)
    }

    override fun apply(o: Any?): Any {
        val event = o as com.google.firebase.sessions.q_2
        (target as a2.c_2).javaClass
        com.google.firebase.sessions.r_2.a.javaClass
        val s = com.google.firebase.sessions.r_2.b.l(event)
        // The serialized event is logged before conversion, so the log shows the same text the
        // returned bytes hold.
        Log.d("EventGDTLogger", "Session Event: " + s)
        val bytes = s.toByteArray(Charsets.UTF_8)
        return bytes
    }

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
            21 -> {
                (owner as o8.i0_2.a_2).b.c(null)
            }
            else -> {
                (owner as ScheduledFuture<*>).cancel(false)
            }
        }
    }

    override fun onActivityResult(o: ActivityResult) {
        val owner = target
        when (kind) {
            8 -> {
                val map = o as Map<String, Any?>?
                if (map != null && map["android.permission.POST_NOTIFICATIONS"] == true) {
                    (owner as NoticeSettingFragment).updateNoticeLayouts()
                }
            }
            9 -> {
                val result = o as ActivityResult
                val list = FilterIntentReader.readFilterModels(result.data)
                val fragment = owner as CollectionFragment
                val model = fragment.viewModel
                val context = fragment.requireContext()
                // Filters are assigned before they are applied, so the refresh uses the list just
                // read from the returned intent.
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
                // -1 is Activity.RESULT_OK, and any other result leaves the login screen open.
                // Finishing after startActivity keeps login off the back stack.
                if (result.resultCode == -1) {
                    val activity = owner as LoginActivity
                    activity.startActivity(Intent(activity, RecommendGuidanceActivity::class.java))
                    activity.finish()
                }
            }
            14 -> {
                val map = o as Map<String, Any?>?
                val fragment = owner as NotificationTypeSettingFragment
                // The map may be null, and only an explicit true for POST_NOTIFICATIONS counts as
                // granted. A missing key or false is handled as a denial.
                if (map != null && map["android.permission.POST_NOTIFICATIONS"] == true) {
                    fragment.updateUserSegments()
                } else {
                    // On denial the activity closes when it was not opened from the start flow.
                    // From the start flow, setup carries on to the next step.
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
                val value = (owner as PerformanceFinishedFragment).viewModelLazy.value as PerformanceFinishedViewModel
                value.filters = list
                value.applyFilters()
            }
        }
    }

    override fun d(bundle: Bundle) {
        (target as i7.b_2).a.d(bundle)
    }

    override fun e(): Any? {
        return when (kind) {
            24 -> (target as w3.d_2).d()
            else -> {
                (target as v3.d_2).i.g()
                null
            }
        }
    }

    override fun create(container: ComponentContainer): Any {
        return target
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        SearchView.e(target as SearchView, insets)
        // The same insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            10 -> {
                val fragment = target as MyBestFragment
                // Position 0 gets the my-best title, and every later position shares the other
                // title.
                tab.setText(if (position == 0) fragment.getString(R.string.collection_top_page_my_best_title) else fragment.getString(R.string.collection_top_page_other_title))
            }
            else -> {
                val fragment = target as StarFragment
                tab.setText(if (position == 0) fragment.getString(R.string.performance) else fragment.getString(R.string.star))
            }
        }
    }

    override fun onSuccess(o: Any?) {
        val owner = target
        when (kind) {
            5 -> {
                (owner as ActionCallback).invoke(o)
            }
            else -> {
                val message = o as CloudMessage?
                val messagingState = FirebaseMessaging.l
                val firebaseMessaging = owner as FirebaseMessaging
                firebaseMessaging.javaClass
                // A null message is ignored, so neither call runs.
                if (message != null) {
                    o8.p_2.b(message.intent)
                    firebaseMessaging.e()
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            18 -> {
                return (target as m7.n_2).call() as Task<*>
            }
            else -> {
                (target as o8.n_2).javaClass
                // A missing result bundle is reported the same way as an unexpected one, as
                // SERVICE_NOT_AVAILABLE.
                val bundle = task.getResult(IOException::class.java) as Bundle?
                if (bundle == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // Keys are tried in order, registration_id then unregistered, and whichever is
                // found first is returned as the result.
                var response: String? = bundle.getString("registration_id")
                if (response == null) {
                    response = bundle.getString("unregistered")
                    if (response == null) {
                        val error = bundle.getString("error")
                        // Error is read only when neither key is present. RST becomes
                        // INSTANCE_ID_RESET, and any other error text is thrown as the exception
                        // message.
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        // A bundle with none of the three keys is logged with a stack trace, then
                        // fails like a missing bundle.
                        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return response
            }
        }
    }
}
