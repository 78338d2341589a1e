/*
 * Hosts a notification type setting screen whose layout pads itself under the status bar on API 35
 * and above, and otherwise gives the window a white status bar. In onViewReady, one-shot view
 * model events go to login, a setup-finished handler, error display with retry, and a
 * session-expired dialog. After that dialog, navigateOnExit picks the next screen from the
 * "from_start" extra. onViewReady must run first, because it sets fromStart.
 */
package jp.jallanor.features.notification_setting

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.login.LoginActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.welcome.WelcomeActivity
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils

class NotificationSettingActivity : BaseActivity() {
    /**
     * Set from the "from_start" intent extra, which defaults to false when absent; navigateOnExit
     * uses it to tell the first-run flow from opening the screen later.
     */
    var fromStart = false

    override val layoutResId = R.layout.activity_notification_type_setting

    val viewModel by viewModels<NotificationTypeSettingViewModel> {
        ViewModelFactory
    }

    override fun onViewReady() {
        fromStart = intent.getBooleanExtra("from_start", false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Edge-to-edge is enforced from API 35, so pad the layout below the status bar.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.notification_type_setting_layout)) { view, insets ->
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                view.updatePadding(top = statusBars.top)
                // Returning the insets unconsumed lets child views still receive them.
                insets
            }
        } else {
            // Before API 35 the window is not forced edge-to-edge, and statusBarColor takes effect
            // only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@NotificationSettingActivity, R.color.white)
            }
        }

        viewModel.loginRequiredEvent.observe(
            this,
            EventObserver {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        )

        viewModel.setupFinishedEvent.observe(this, EventObserver(NotificationSettingActivityHandler(this, 0)))

        viewModel.errorEvent.observe(
            this,
            EventObserver {
                // The retry action reloads through getCollectionList.
                showError(it) { viewModel.getCollectionList() }
            }
        )

        viewModel.unauthorizedEvent.observe(this) {
            showSessionExpiredDialog { navigateOnExit() }
        }

        observeViewModel(viewModel)
    }

    /**
     * With fromStart true and welcomeDisplayedFlag false, the flag is stored as true before
     * WelcomeActivity starts, so the welcome screen appears only once; later runs go to
     * MainActivity instead. When fromStart is false, the screen just finishes and returns to the
     * previous screen.
     */
    fun navigateOnExit() {
        if (fromStart == true) {
            if (SharedPreferences(this).welcomeDisplayedFlag == false) {
                SharedPreferences(this).welcomeDisplayedFlag = true
                startActivity(Intent(this, WelcomeActivity::class.java))
                finish()
            } else {
                Utils.startMainActivityWithFinish(this, Intent(this, MainActivity::class.java))
            }
        } else {
            finish()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
