/*
 * Reacts to login-status values for NotificationActivity by switching between the logged-in tab
 * pager and the not-logged-in page. For LOGIN and ERROR it installs a fresh pager adapter, a
 * TabLayoutMediator and a page-change callback. It keeps the last mediator and callback so that
 * the next status can detach them first. NO_LOGIN only swaps the visible page and wires the login
 * button. kind selects the numbers passed on: kind 0 gives the configurator 1 for LOGIN and 2 for
 * ERROR, and gives the login link 1; any other kind gives 9, 0 and 0.
 */
package jp.jallanor.features.notification

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import jp.jallanor.repositories.ApiRepository.LoginStatus

/**
 * Implements a plain one-argument function type, so an instance can be passed wherever such a
 * callback is expected. The argument is cast to LoginStatus, so a null or any other value makes
 * the cast throw.
 */
class LoginStatusObserver(val activity: NotificationActivity, val kind: Int) : (Any?) -> Unit {
    /**
     * Holds the mediator attached for the latest LOGIN or ERROR status. It is null before the
     * first such status and after release().
     */
    private var mediator: TabLayoutMediator? = null
    /**
     * Holds the callback registered together with mediator, kept so that it can be unregistered
     * later.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Detaches and forgets both; when nothing is attached it does nothing. It runs before every
     * new attach, because otherwise repeated LOGIN or ERROR values would pile up attached
     * mediators and registered callbacks that all react to page changes.
     */
    private fun release() {
        mediator?.detach()
        mediator = null
        pageCallback?.let { activity.viewPager.unregisterOnPageChangeCallback(it) }
        pageCallback = null
    }

        override fun invoke(it: Any?) {
        when (this.kind){
            0 -> {
                when (it as LoginStatus) {
                    LoginStatus.LOGIN -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        // The adapter is set before the mediator is built, because
                        // TabLayoutMediator.attach throws IllegalStateException when the view
                        // pager has no adapter.
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        release()
                        mediator = TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 1)
                        ).apply { attach() }
                        activity.viewPager.registerOnPageChangeCallback(
                            NotificationActivity.PageChangeListener(activity).also { pageCallback = it }
                        )
                        // Loading starts only while firstLoad is set, and this class never clears
                        // that flag.
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                    LoginStatus.NO_LOGIN -> {
                        activity.loginPage.visibility = View.GONE
                        activity.noLoginPage.visibility = View.VISIBLE
                        // Each NO_LOGIN value replaces the button's listener. A pager, mediator
                        // and callback left from an earlier LOGIN or ERROR stay attached, and only
                        // the page visibility hides them.
                        activity.loginButton.setOnClickListener(LoginLinkClickListener(activity, 1))
                    }
                    // ERROR shows the same logged-in layout as LOGIN, but with a different
                    // configurator argument.
                    LoginStatus.ERROR -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        release()
                        mediator = TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 2)
                        ).apply { attach() }
                        activity.viewPager.registerOnPageChangeCallback(NotificationActivity.PageChangeListener(activity).also { pageCallback = it })
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                    else -> Unit
                }
            }
            else -> {
                // Every kind other than 0 comes here. The steps match the branch above, but the
                // configurator and login-link arguments differ.
                when (it as LoginStatus) {
                    LoginStatus.LOGIN -> {
                        activity.loginPage.visibility = View.VISIBLE
                        activity.noLoginPage.visibility = View.GONE
                        activity.viewPager.adapter =
                            NotificationActivity.NotificationPagerAdapter(activity.supportFragmentManager, activity.lifecycle)
                        release()
                        mediator = TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 9)
                        ).apply { attach() }
                        activity.viewPager.registerOnPageChangeCallback(
                            NotificationActivity.PageChangeListener(activity).also { pageCallback = it }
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
                        release()
                        mediator = TabLayoutMediator(
                            activity.tabLayout,
                            activity.viewPager,
                            NotificationTabConfigurator(activity, 0)
                        ).apply { attach() }
                        activity.viewPager.registerOnPageChangeCallback(
                            NotificationActivity.PageChangeListener(activity).also { pageCallback = it })
                        if (activity.firstLoad) {
                            activity.loadNotifications()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }


}
