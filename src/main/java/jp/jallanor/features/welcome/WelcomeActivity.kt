/*
 * Shows the welcome screen and adapts the status bar to the Android version. A tap on the welcome
 * button moves on to the main activity.
 */
package jp.jallanor.features.welcome

import android.content.Intent
import android.os.Build
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.features.main.MainActivity
import jp.jallanor.utils.Utils

class WelcomeActivity : BaseActivity() {

    // Given Data
    override val layoutResId: Int? = R.layout.activity_welcome

    // Views
    lateinit var welcomeButton: TextView

    override fun onViewReady() {
        welcomeButton = findViewById(R.id.welcome_button)

        // From API 35 apps are drawn edge to edge, so insets are handled by a listener on the root
        // layout instead of a status bar color.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.welcome_layout), LoginMultiCallback(23))
        } else {
            // Below API 35 the status bar is painted white; the flag is needed for statusBarColor
            // to take effect.
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }

        welcomeButton.setOnClickListener {
            Utils.startMainActivityWithFinish(this, Intent(this, MainActivity::class.java))
        }
    }
}
