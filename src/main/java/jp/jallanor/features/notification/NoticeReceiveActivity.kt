package jp.jallanor.features.notification

import app.popinfo.StartupChecker
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ui.navigateUp
import app.action.ActionCallback
import gb.CallbackDispatcher
import app.callbacks.SwitchFunction0
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.Utils
import kotlin.jvm.internal.Ref

class NoticeReceiveActivity : BaseActivity() {

    companion object {
        const val NO_ID = 0
    }

    lateinit var loadingProgress: FrameLayout

    override val layoutResId: Int?
        get() = R.layout.activity_notice

    val viewModel: NotificationViewModel by viewModels(factoryProducer = { SwitchFunction0(this, 8).perform() as ViewModelProvider.Factory })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset before dispatching on the push type.
        DataRepository.isChangeGuidePage = false
        StartupChecker.checkAndStart(NoticeReadCallback(this, 0), this)
        // An unmatched push type navigates nowhere; only the observers below are registered.
        when (DataRepository.contentType) {
            // news
            "\u3010\u30cb\u30e5\u30fc\u30b9\u3011" -> {
                val newsUrlModel = Utils.getNewsUrlModel(DataRepository.linkUrl)
                // A NEWS URL leaves this activity for NewsDetailActivity. Any other URL type opens
                // the performance screen inside this activity.
                if (newsUrlModel.type == Constants.NewsUrlType.NEWS) {
                    Intent(this@NoticeReceiveActivity, NewsDetailActivity::class.java).apply {
                        // Only the push URL is real here; id 0, the empty strings and the empty
                        // lists are placeholders.
                        putExtra("PARAM_DATA", NewsResponseModel.News(
                            0, "", "", emptyList(), emptyList(),
                            DataRepository.linkUrl,
                        ))
                    }.run(::startActivity)
                    // Finished so that going back from the news detail does not land on this empty
                    // host.
                    finish()
                } else {
                    val revueId = newsUrlModel.revueId
                    // The tab to open comes from the URL's type.
                    val revueDetailedTab = newsUrlModel.type.tab
                    val fragment = PerformanceInformationFragment()
                    fragment.arguments = Bundle().apply {
                        putString("revueId", revueId)
                        putBoolean("NEED_POP_BACKSTACK", true)
                        putString("revue_detailed_tab", revueDetailedTab)
                        putBoolean("fromNotice", true)
                    }
                    supportFragmentManager.commit {
                        replace(R.id.nav_host_fragment, fragment)
                        addToBackStack(null)
                        setReorderingAllowed(true)
                    }
                }
            }

            // article
            "\u3010\u8a18\u4e8b\u3011" -> {
                val fragment = ReadingFragment()
                fragment.arguments = Bundle().apply {
                    // The id is the last path segment, e.g. "/x/y/123" gives "123". A trailing
                    // slash gives "", and a URL with no path stores null.
                    putString("ARG_READING_MATERIAL_ID", Uri.parse(DataRepository.linkUrl).path?.split("/")?.last())
                    putBoolean("fromNotice", true)
                }
                supportFragmentManager.commit {
                    replace(R.id.nav_host_fragment, fragment)
                    addToBackStack(null)
                    setReorderingAllowed(true)
                }
            }

            // coupon, ticket
            "\u3010\u30af\u30fc\u30dd\u30f3\u3011", "\u3010\u30c1\u30b1\u30c3\u30c8\u3011" -> {
                // The holder starts with a null element and is handed to the action.
                val detailedData = Ref.ObjectRef<NotificationData>()
                StartupChecker.checkAndStart(NoticeDetailStartupAction(this, detailedData), this)
            }
        }
        // These observers are registered for every push type, after any navigation above.
        val loadingCallback = ActionCallback(this, 14)
        DataRepository.loadingState.observe(this) { loadingCallback.invoke(it) }
        viewModel.notificationEvent.observe(this, EventObserver(CallbackDispatcher(this, 12)))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Fails if navController or appBarConfiguration has not been initialized. The controller
        // is asked first; super.onSupportNavigateUp() runs only when it returns false.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onViewReady() {
        loadingProgress = findViewById(R.id.loading_progress)
        // API 35 and above only, as in the other notification screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.drawer_layout), LoginMultiCallback(2))
        }
    }
}
