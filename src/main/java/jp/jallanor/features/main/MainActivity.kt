/*
 * Main screen hosting the bottom navigation and its navigation graph. onViewReady binds the views,
 * hands tab taps to a home listener, sets the tab colors and watches the shared loading state.
 * onInitialize then selects the ticket tab, which needs those views bound first. On resume it
 * opens a pending dynamic link or a handled notice, and a new intent asking for the ticket tab
 * sets the shared flag and reselects that tab.
 */
package jp.jallanor.features.main

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.action.ActionCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.terms.TermsDispatcher
import jp.jallanor.repositories.DataRepository
import kotlin.jvm.internal.Ref
import listeners.HomeNavigationListener

class MainActivity : BaseActivity() {

    override val layoutResId: Int? = R.layout.activity_main

    /**
     * Both are lateinit and assigned in onViewReady; reading them earlier throws.
     */
    lateinit var bottomNavigation: BottomNavigationView
    lateinit var loadingProgress: FrameLayout

    override fun onInitialize() {
        // Acts like a tap on the ticket tab, so it goes through the item-selected listener set in
        // onViewReady.
        bottomNavigation.selectedItemId = R.id.ticket_navigation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataRepository.isMainPending = false
    }

    override fun onResume() {
        super.onResume()
        // A link or a tapped push that waited for the app's start, or came while it ran, opens now.
        if (DataRepository.hasPendingDynamicLink) {
            // A pending link wins; the notice screen opens only when no link is waiting.
            startActivity(Intent(this, DynamicLinkActivity::class.java))
        } else if (DataRepository.isNoticeHandled) {
            startActivity(Intent(this, NoticeReceiveActivity::class.java))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("need_goto_ticket", false)) {
            DataRepository.needGotoTicket = true
            onInitialize()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // appBarConfiguration must be initialized before navigating up
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onViewReady() {
        bottomNavigation = findViewById(R.id.bottom_navigation)
        loadingProgress = findViewById(R.id.loading_progress)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val content = findViewById<View>(R.id.drawer_layout)
            ViewCompat.setOnApplyWindowInsetsListener(content, TermsDispatcher(3))
        }

        val title = getString(R.string.bottom_navigation_home)
        supportActionBar?.title = title

        // The controller comes from the nav host fragment in the layout; the cast fails if that id
        // holds another fragment type.
        navController = (supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        // BottomNavigationクリック時の処理
        NavigationUI.setupWithNavController(bottomNavigation, navController)

        // Home画面のTopのNavigationを制御
        val topLevelDestinationIds = hashSetOf(
            R.id.home_navigation
        )
        appBarConfiguration = AppBarConfiguration(topLevelDestinationIds)
        // A mutable int box, starting at home_navigation, that lets the listener keep a changeable
        // value across taps.
        val topNavigationId = Ref.IntRef()
        topNavigationId.element = R.id.home_navigation
        // Replaces the item-selected listener that setupWithNavController installed, so tab taps
        // go through HomeNavigationListener.
        bottomNavigation.setOnItemSelectedListener(HomeNavigationListener(topNavigationId, this))

        // BottomNavigationの選択、選択解除の色
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(this, R.color.common_description_color),
                ContextCompat.getColor(this, R.color.text_theme_color)
            )
        )
        // The first matching state wins: unchecked items get the description color, checked items
        // the theme color.
        bottomNavigation.itemTextColor = colorStateList
        bottomNavigation.itemIconTintList = colorStateList

        val loadingCallback = ActionCallback(this, 24)
        // The observer is bound to this activity's lifecycle, so it stops with it.
        DataRepository.loadingState.observe(this) { loadingCallback.invoke(it) }
    }
}
