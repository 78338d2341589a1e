package jp.jallanor.features.notification

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.action.ActionCallback
import app.popinfo.PopinfoClient
import app.popinfo.StartupChecker
import app.callbacks.SwitchFunction0
import com.google.android.material.tabs.TabLayout
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.ApiRepository.LoginStatus
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.views.CommonToolbar
import notice.NoticeCursorQuery

/**
 * The notification centre: tabs of news and articles, ticket and coupon notices for a logged-in
 * user, a login prompt otherwise.
 */
class NotificationActivity : BaseActivity() {

    companion object {
        /** The tab shown first. */
        const val DEFAULT_POSITION = 0
    }

    lateinit var commonToolbar: CommonToolbar
    lateinit var loginPage: View
    lateinit var noLoginPage: View
    lateinit var loginButton: TextView
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager2
    lateinit var loadingProgress: FrameLayout

    /** The received notices, newest first; each tab keeps its own categories. */
    val notificationList = MutableLiveData<List<NotificationData>>()

    var notificationSettings: NotificationSettings? = null

    /** True until the first load, so a repeated login status does not load the list again. */
    var firstLoad = true

    /** The status last shown; the page is rebuilt only when it changes (e.g. after logging in). */
    private var loginStatus: LoginStatus? = null

    /** One observer for the screen's life, so each delivery detaches what the previous one attached. */
    private val loginStatusObserver = LoginStatusObserver(this, 0)

    override val layoutResId: Int? = R.layout.activity_notification

    override fun onViewReady() {
        commonToolbar = findViewById(R.id.common_toolbar)
        loginPage = findViewById(R.id.login_page)
        noLoginPage = findViewById(R.id.no_login_page)
        loginButton = findViewById(R.id.login_button)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
        loadingProgress = findViewById(R.id.loading_progress)

        commonToolbar.onNotificationSetting()
        commonToolbar.buttonLeftOnClick = { SwitchFunction0(this, 9).invoke() }
        val loadingCallback = ActionCallback(this, 15)
        DataRepository.loadingState.observe(this) { loadingCallback.invoke(it) }
    }

    override fun onResume() {
        super.onResume()
        val status = if (ApiRepository.isLoggedIn()) LoginStatus.LOGIN else LoginStatus.NO_LOGIN
        if (status != loginStatus) {
            loginStatus = status
            loginStatusObserver.invoke(status)
        }
    }

    /**
     * Fetches the push server's messages into the push SDK's store first (StartupChecker, as
     * NoticeReceiveActivity does), then reads them into notificationList, newest first; they are
     * the app's notice list (DataRepository.notices) too. The category becomes the label the tabs
     * and rows use.
     */
    fun loadNotifications() {
        firstLoad = false
        StartupChecker.checkAndStart(object : PopinfoClient<Any?>() {
            override fun onResult(result: Any?) = showNotifications()
        }, this)
    }

    private fun showNotifications() {
        val notifications = ArrayList<NotificationData>()
        NoticeCursorQuery.query(this, true)?.use { cursor ->
            while (cursor.moveToNext()) {
                val category = cursor.getString(cursor.getColumnIndexOrThrow("category"))
                notifications.add(
                    NotificationData(
                        id = cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                        title = cursor.getString(cursor.getColumnIndexOrThrow("title")) ?: "",
                        time = cursor.getString(cursor.getColumnIndexOrThrow("sent")) ?: "",
                        read = cursor.getString(cursor.getColumnIndexOrThrow("read")) ?: "0",
                        url = cursor.getString(cursor.getColumnIndexOrThrow("url")) ?: "",
                        content = cursor.getString(cursor.getColumnIndexOrThrow("content")) ?: "",
                        category = when (category) {
                            "news" -> getString(R.string.search_type_news)
                            "reading" -> getString(R.string.search_type_reading)
                            "ticket" -> getString(R.string.notification_ticket)
                            "coupon" -> getString(R.string.notification_coupon)
                            else -> category ?: ""
                        },
                        contentType = cursor.getString(cursor.getColumnIndexOrThrow("content_type")) ?: "",
                    )
                )
            }
        }
        notifications.sortByDescending { it.time.toLongOrNull() ?: 0L }
        notificationList.value = notifications
        DataRepository.notices = notifications
        updateBadges(notifications)
    }

    /**
     * Records the newest notice of each category as seen (the dates NoticeReadCallback keeps too)
     * and hides the category's tab badge.
     */
    fun markAsRead(categories: List<NotificationCategoryType>) {
        val notices = notificationList.value ?: emptyList()
        val preferences = SharedPreferences(this)
        for (category in categories) {
            val newest = notices.filter { categoryOf(it) == category }.maxByOrNull { it.time.toLongOrNull() ?: 0L }
            if (newest != null) {
                when (category) {
                    NotificationCategoryType.Topics -> preferences.newsArticlesNoticeListDate = newest.time
                    NotificationCategoryType.Ticket -> preferences.ticketNoticeListDate = newest.time
                    NotificationCategoryType.Coupon -> preferences.couponLatestUpdateTime = newest.time
                }
            }
            tabLayout.getTabAt(category.ordinal)?.badge?.isVisible = false
        }
    }

    private fun categoryOf(notice: NotificationData): NotificationCategoryType? = when (notice.category) {
        getString(R.string.search_type_news), getString(R.string.search_type_reading) -> NotificationCategoryType.Topics
        getString(R.string.notification_ticket) -> NotificationCategoryType.Ticket
        getString(R.string.notification_coupon) -> NotificationCategoryType.Coupon
        else -> null
    }

    /** A tab shows its badge while it holds an unread notice. */
    private fun updateBadges(notices: List<NotificationData>) {
        for (category in NotificationCategoryType.values()) {
            tabLayout.getTabAt(category.ordinal)?.badge?.isVisible =
                notices.any { it.read == "0" && categoryOf(it) == category }
        }
    }

    /** The three tabs: news and articles, ticket, coupon. */
    class NotificationPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int = NotificationCategoryType.values().size

        override fun createFragment(position: Int) = when (NotificationCategoryType.values()[position]) {
            NotificationCategoryType.Topics -> NotificationTopicsFragment()
            NotificationCategoryType.Ticket -> NotificationTicketFragment()
            NotificationCategoryType.Coupon -> CouponFragment()
        }
    }

    /**
     * Switching tabs reads the list again once it has been loaded, so notices read in the other
     * tab lose their badges.
     */
    class PageChangeListener(private val activity: NotificationActivity) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (!activity.firstLoad) {
                activity.loadNotifications()
            }
        }
    }
}
