/*
 * Base for activities: each instance records itself in DataRepository.activityList while alive,
 * logs its lifecycle callbacks, sets layoutResId as its content when present and then calls
 * onViewReady. Each activity owns one progress dialog, which showProgress creates and which a
 * BaseViewModel's loading events or onDestroy dismiss. Errors surface as a dialog chosen by error
 * type, as a session-expired dialog that logs out first, or as an error page inside the layout
 * that is shown and hidden by view id. Back presses are routed to caller lambdas through enabled
 * dispatcher callbacks.
 */
package jp.jallanor.base

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.features.main.MainActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog
import logging.ErrorLogger

abstract class BaseActivity : AppCompatActivity() {
    companion object {
        const val NONE = 0
    }

    open fun onInitialize() {}

    lateinit var navController: NavController

    lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Null whenever no progress dialog is shown; showProgress creates one only when this is null,
     * so every dismiss path also resets it to null.
     */
    var progressDialog: Dialog? = null

    /**
     * When null, onCreate skips setContentView and the subclass must set its own content.
     */
    @get:LayoutRes
    abstract val layoutResId: Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep track of the activities that are currently alive
        DataRepository.activityList = DataRepository.activityList + this
        // Logs the class name with the method name found at stack frame index 2 to trace lifecycle
        // order; the same call repeats in each override below.
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)

        // Below API 35, and only for MainActivity, these legacy flags lay content out behind the
        // status bar and request dark status bar icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM
            && this is MainActivity
        ) {
            (this as MainActivity).window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        layoutResId?.let { setContentView(it) }

        // Called after setContentView, so subclasses can already look up views here.
        onViewReady()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
        // Drops this instance from the shared list that onCreate added it to.
        DataRepository.activityList = DataRepository.activityList - this
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    override fun onPause() {
        super.onPause()
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)

    }

    override fun onResume() {
        super.onResume()
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    override fun onStart() {
        super.onStart()
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    override fun onStop() {
        super.onStop()
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // onTouchEvent only receives touches that no child view consumed, so a tap on empty space
        // hides the keyboard.
        if (event.action == MotionEvent.ACTION_DOWN) {
            Utils.hideSoftKeyboard(this)
        }
        return super.onTouchEvent(event)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        ErrorLogger.d(javaClass.simpleName, Thread.currentThread().stackTrace[2].methodName)
    }

    open fun onViewReady() {}

    fun showProgress() {
        // Showing a dialog on a finishing activity can fail, so nothing is shown then.
        if (isFinishing) return
        // At most one dialog exists: repeated calls while one is shown do nothing, so a single
        // hide dismisses it for all callers.
        if (null == progressDialog) {
            progressDialog = Dialog(this, R.style.commonContentTransparent).apply {
                setContentView(R.layout.view_common_dialog_progress)
                setCancelable(false)
                show()
            }
        }
    }

    fun showError(error: Result.Error, retry: () -> Unit) {
        // Maintenance offers no retry: its only button runs finishAffinity, closing this activity
        // and those below it in the task with the same affinity.
        if (error.type == Constants.ApiErrorType.MaintenanceError) {
            CommonDialog()
                .title(getString(R.string.maintenance_title))
                .positiveTitle(getString(R.string.confirm_button))
                .isCancelable(false)
                .onPositiveListener { _, _ ->
                    finishAffinity()
                }
                .show(supportFragmentManager)
        } else {
            // Only the message differs: NetworkError gets the network message and every other type
            // the common one, both under the common title.
            val (errorTitle, errorMessage) = when (error.type) {
                Constants.ApiErrorType.NetworkError -> getString(R.string.error_title_common) to
                        getString(R.string.error_network_message)

                else -> getString(R.string.error_title_common) to
                        getString(R.string.error_message_common)
            }
            CommonDialog()
                .title(errorTitle)
                .message(errorMessage)
                .isCancelable(false)
                .isCancelOutside(false)
                .positiveTitle(getString(R.string.error_button_retry))
                .onPositiveListener { _, _ ->
                    retry.invoke()
                }
                .show(supportFragmentManager)
        }
    }

    fun showSessionExpiredDialog(retry: () -> Unit) {
        // Logout runs before the dialog appears, so the session is cleared whatever the user then
        // does.
        ApiRepository.logout(this)
        CommonDialog()
            .title(getString(R.string.error_title_common))
            .message(getString(R.string.collection_401_message))
            .positiveTitle(getString(R.string.common_button_close_all))
            .onPositiveListener { _, _ ->
                retry()
            }
            .show(supportFragmentManager)
    }

    fun showErrorPage(retry: () -> Unit) {
        try {
            // If the layout lacks either view the safe calls do nothing; any exception is only
            // printed, not rethrown.
            findViewById<FrameLayout>(R.id.web_view_common_error_page)
                ?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.web_view_error_retry_button)
                ?.setOnClickListener {
                    retry.invoke()
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideErrorPage() {
        try {
            findViewById<FrameLayout>(R.id.web_view_common_error_page)?.visibility =
                View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun observeViewModel(viewModel: BaseViewModel) {
        // Bound to this activity's lifecycle: true shows the shared dialog, false dismisses it and
        // clears the field so the next true builds a new one.
        viewModel.loadingEvents.observe(
            this,
            EventObserver<Boolean> { isLoading ->
                if (isLoading) {
                    showProgress()
                } else {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }
        )
    }

    fun registerBackPressCallback(callback: () -> Unit) {
        // Uses this activity as lifecycle owner, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(callback))
    }

    /** A screen's back action: it takes back presses while [owner] is started and ends with it. */
    fun registerBackPressCallback(owner: LifecycleOwner, callback: () -> Unit): OnBackPressedCallback =
        BackPressCallback(callback).also { onBackPressedDispatcher.addCallback(owner, it) }

    /**
     * Enabled from construction, so it consumes every back press that reaches it; the dispatcher
     * tries the most recently added enabled callback first.
     */
    private class BackPressCallback(
        private val callback: () -> Unit
    ) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            callback.invoke()
        }
    }
}
