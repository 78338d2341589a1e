package jp.jallanor.features.notification

import android.view.View
import com.google.android.material.tabs.TabLayoutMediator
import jp.jallanor.repositories.ApiRepository.LoginStatus

/**
 * kind selects the tab configurator, the login link and the page-change listener used for each
 * LoginStatus.
 */
class LoginStatusObserver(val activity: NotificationActivity, val kind: Int) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
        when (this.kind){
            0 -> {
                // it must be a LoginStatus, or the cast throws.
                when (it as LoginStatus) {
                    LoginStatus.LOGIN -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        // TabLayoutMediator.attach() throws IllegalStateException if the
                        // ViewPager2 has no adapter, so the adapter must be set first.
                        TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 1)
                        ).attach()
                        // Each LOGIN or ERROR delivery sets a fresh adapter and attaches a new
                        // mediator.
                        activity.viewPager.registerOnPageChangeCallback(
                            NotificationActivity.PageChangeListener(activity)
                        )
                        // Notifications load here only while firstLoad is set. NO_LOGIN never
                        // loads them.
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                    // NO_LOGIN hides the pager and leaves its adapter untouched. It only shows the
                    // prompt and wires the login button.
                    LoginStatus.NO_LOGIN -> {
                        activity.loginPage.visibility = View.GONE
                        activity.noLoginPage.visibility = View.VISIBLE
                        activity.loginButton.setOnClickListener(LoginLinkClickListener(activity, 1))
                    }
                    // ERROR shows the same logged-in layout as LOGIN, but with a different
                    // configurator argument.
                    LoginStatus.ERROR -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 2)
                        ).attach()
                        activity.viewPager.registerOnPageChangeCallback(NotificationActivity.PageChangeListener(activity))
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                }
            }
            else -> {
                when (it as LoginStatus) {
                    LoginStatus.LOGIN -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 9)
                        ).attach()
                        activity.viewPager.registerOnPageChangeCallback(
                            NotificationActivity.PageChangeListener(activity)
                        )
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                    LoginStatus.NO_LOGIN -> {
                        activity.loginPage.visibility = View.GONE
                        activity.noLoginPage.visibility = View.VISIBLE
                        activity.loginButton.setOnClickListener(LoginLinkClickListener(activity, 0))
                    }
                    LoginStatus.ERROR -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 0)
                        ).attach()
                        activity.viewPager.registerOnPageChangeCallback(
                            NotificationActivity.PageChangeListener(activity))
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                }
            }
        }
    }


}
