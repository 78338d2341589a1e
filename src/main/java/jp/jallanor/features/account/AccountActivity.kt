/*
 * Hosts the account screens: it binds the shared toolbar and loading overlay, fits the layout to
 * the system bars, and shows or hides the overlay from the repository's loading state. It also
 * reads the toInterestsSetting extra into fromInterestsSetting, which the interest-setting
 * fragments check to choose whether finishing a step closes this activity.
 */
package jp.jallanor.features.account

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.views.CommonToolbar

class AccountActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override val layoutResId: Int? = R.layout.activity_account
    /**
     * Both lateinit views are assigned only in onViewReady, so a fragment that reads them earlier
     * gets UninitializedPropertyAccessException.
     */
    lateinit var loadingProgress: FrameLayout
        private set
    lateinit var commonToolbar: CommonToolbar
        private set

    // 興味設定へ直接遷移するために起動されたかどうか
    var fromInterestsSetting: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // System back closes the whole activity rather than stepping back through fragments.
        registerBackPressCallback { finish() }
    }

    override fun onViewReady() {
        commonToolbar = findViewById(R.id.common_toolbar)
        loadingProgress = findViewById(R.id.loading_progress)

        // Android 15 対応
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val rootLayout = findViewById<View>(R.id.account_layout)
            // On Android 15 and later the bar insets become padding on the root layout, so content
            // stays clear of the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, insets ->
                val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.updatePadding(
                    top = systemBarInsets.top,
                    bottom = systemBarInsets.bottom,
                    left = systemBarInsets.left,
                    right = systemBarInsets.right
                )
                // Returning CONSUMED stops the insets from reaching child views, so they are not
                // padded a second time.
                WindowInsetsCompat.CONSUMED
            }
        } else {
            // Before Android 15 the window instead draws the bar backgrounds itself, so the status
            // bar can be coloured white.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }

        // START_LOADING shows the overlay and FINISH_LOADING hides it.
        DataRepository.loadingState.observe(this) {
            when (it) {
                DataRepository.LoadingType.START_LOADING -> loadingProgress.visibility = View.VISIBLE
                DataRepository.LoadingType.FINISH_LOADING -> loadingProgress.visibility = View.GONE
                else -> Unit
            }
        }

        // A missing intent or a missing extra both give false.
        fromInterestsSetting = intent?.getBooleanExtra("toInterestsSetting", false) ?: false
    }
}
