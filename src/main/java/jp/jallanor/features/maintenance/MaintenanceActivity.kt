/*
 * Maintenance or outage screen. It shows a title and message, marks itself as shown in the shared
 * repository while alive, shows the shared loading state and lets the user retry. A config event
 * from the view model restarts the app at the splash screen, and an API error event goes to the
 * result handler.
 */
package jp.jallanor.features.maintenance

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EventObserver

class MaintenanceActivity : BaseActivity() {

    override val layoutResId: Int? = R.layout.activity_maintenance

    val viewModel: MaintenanceViewModel by viewModels(factoryProducer = MaintenanceCloseAction(this))

    lateinit var errorTitle: TextView
    lateinit var errorMessage: TextView
    lateinit var loadingProgress: FrameLayout
    lateinit var refreshButton: TextView

    override fun onDestroy() {
        // Cleared before super.onDestroy; onViewReady and onResume set it back to true.
        DataRepository.isMaintenanceShown = false
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Shared data reloads on return only when shouldRefresh is true; null counts as false.
        if (viewModel.shouldRefresh.value == true) {
            DataRepository.loadData(this)
        }
        DataRepository.isMaintenanceShown = true
    }


    override fun onViewReady() {
        errorTitle = findViewById(R.id.error_title)
        errorMessage = findViewById(R.id.error_message)
        loadingProgress = findViewById(R.id.loading_progress)
        refreshButton = findViewById(R.id.refresh_button)

        // ステータスバー
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val content = findViewById<View>(R.id.maintenance_layout)
            ViewCompat.setOnApplyWindowInsetsListener(content, LoginMultiCallback(1))
        } else {
            // Before API 35 the window draws the bar background itself so the white status bar
            // color takes effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }

        DataRepository.isMaintenanceShown = true
        val loadingCallback = MaintenanceCallback(this, 0)
        DataRepository.loadingState.observe(this) { loadingCallback(it) }

        // A missing extra counts as maintenance, showing the texts passed in the intent; false
        // shows the built-in outage texts. A missing text extra leaves its view empty.
        val isMaintenance = intent.getBooleanExtra("is_maintenance", true)

        errorTitle.text = if (isMaintenance) {
            intent.getStringExtra("maintenanceTitle")
        } else {
            getString(R.string.maintenance_title)
        }

        errorMessage.text = if (isMaintenance) {
            intent.getStringExtra("maintenanceMessage")
        } else {
            getString(R.string.maintenance_down_message)
        }

        refreshButton.setOnClickListener(MaintenanceRetryClickListener(this))

        // Observe ViewModel
        viewModel.configEvent.observe(this, EventObserver(MaintenanceCallback(this, 1)))
        viewModel.apiErrorEvent.observe(this, EventObserver(MaintenanceResultHandler(this, 0)))
    }
}
