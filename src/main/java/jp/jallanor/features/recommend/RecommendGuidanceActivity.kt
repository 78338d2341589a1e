/*
 * Sets up the window for the platform level, then connects each RecommendViewModel event to a
 * numbered RecommendGuidanceCallback or RecommendGuidanceFinishAction. It passes the view model to
 * the base class's observeViewModel after all of its own observers are attached.
 */
package jp.jallanor.features.recommend

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.utils.EventObserver

class RecommendGuidanceActivity : BaseActivity() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Created lazily on first access and scoped to this activity, so fragments that request
     * RecommendViewModel with this activity as owner get this same instance and its events.
     */
    val viewModel: RecommendViewModel by viewModels { ViewModelFactory }

    override val layoutResId = R.layout.activity_recommend_guidance

    override fun onViewReady() {
        // From API 35 only the insets listener on the root layout is installed. Older releases get
        // a white status bar instead, and statusBarColor takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.recommend_guidance_layout), LoginMultiCallback(5))
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
        viewModel.showNotificationGuidance.observe(this, EventObserver(RecommendGuidanceCallback(this, 0)))
        // Collections kept on the device go to the migration screen first.
        viewModel.navigateToHome.observe(this, EventObserver(RecommendGuidanceFinishAction(this, 0)))
        viewModel.showWelcome.observe(this, EventObserver(RecommendGuidanceCallback(this, 1)))
        viewModel.navigateNext.observe(this, EventObserver(RecommendGuidanceFinishAction(this, 1)))
        viewModel.errorEvent.observe(this, EventObserver(RecommendGuidanceCallback(this, 2)))
        // Observed directly, not through EventObserver, so a value still held is delivered again
        // to a recreated activity and shows the dialog again.
        viewModel.unauthorizedEvent.observe(this) {
            RecommendGuidanceFinishAction(this, 2).invoke(it)
        }
        observeViewModel(viewModel)
    }

}
