/*
 * Hosts the search screens in a navigation host and shows a full-screen progress frame while
 * DataRepository reports loading. On API 35 and later it also sets the root view's margins to the
 * system-bar insets. Touch handling runs before any view sees the event, and hides the keyboard
 * when Utils decides a touch should dismiss it. The back press closes the whole activity with a
 * slide-out animation instead of popping the navigation graph.
 */
package jp.jallanor.features.search

import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Utils

class SearchActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_search
    /**
     * Assigned in onViewReady; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var loadingProgress: FrameLayout
    companion object {
        const val NO_FLAG = 0
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, so this runs once per gesture; the event still reaches
        // super, so the touched view gets it too.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (Utils.isShouldHideKeyBord(view, event)) {
                Utils.hideSoftKeyboard(this@SearchActivity)
                view?.clearFocus()
            }
        }
        return super.dispatchTouchEvent(event)
    }
    override fun onSupportNavigateUp(): Boolean {
        val navController = navController
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onViewReady() {
        loadingProgress = findViewById(R.id.loading_progress)
        // Below API 35 no listener is set, so the layout keeps its own margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val content = findViewById<View>(R.id.drawer_layout)
            ViewCompat.setOnApplyWindowInsetsListener(content) { view: View, windowInsets: WindowInsetsCompat ->
                val insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.updateLayoutParams<MarginLayoutParams> {
                    topMargin = insets.top
                    leftMargin = insets.left
                    bottomMargin = insets.bottom
                    rightMargin = insets.right
                }
                // Returning CONSUMED stops the insets from reaching child views, so they do not
                // add the bar sizes a second time.
                WindowInsetsCompat.CONSUMED
            }
        }
        val fragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // navController and appBarConfiguration are set here, before onSupportNavigateUp can use
        // them.
        navController = fragment.navController
        appBarConfiguration = AppBarConfiguration.Builder(
            R.navigation.search_navigation,
        ).build()
        registerBackPressCallback {
            finish()
            overridePendingTransition(R.anim.none, R.anim.slide_out_right)
        }
        // Only the two listed states change visibility; any other value leaves the progress frame
        // as it is.
        DataRepository.loadingState.observe(this@SearchActivity) {
            when (it) {
                DataRepository.LoadingType.START_LOADING -> loadingProgress.isVisible = true
                DataRepository.LoadingType.FINISH_LOADING -> loadingProgress.isVisible = false
                else -> {}
            }
        }
    }
}
