/*
 * Shows one of two layouts depending on the login state, then turns the view model's events into
 * dialogs and navigation. The login button opens LoginWebViewActivity through resultLauncher, and
 * any result leads to loadCollections. The view model answers with welcome, main or error events,
 * which the observers pass to CollectionTransitionCallback2 or CollectionTransitionNavCallback;
 * each callback picks its action by the index it was built with. onResume reads views that are
 * bound in onViewReady, so onViewReady must have run first.
 */
package jp.jallanor.features.collection_transition

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonDialog

class CollectionTransitionActivity : BaseActivity() {

    private val layoutId: Int? = R.layout.activity_collection_transition

    /**
     * Holds only the delete-local-data dialog that CollectionTransitionCallback2 builds when
     * errorState is 3, so this is the one dialog onDestroy can dismiss.
     */
    var dialog: CommonDialog? = null
    override val layoutResId: Int?
        get() = layoutId

    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before the activity is started, which is why it sits in
        // onCreate. The result code is ignored because loadCollections checks the login itself, so
        // a cancelled login still ends on the welcome or main screen.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                viewModel.loadCollections(
                    this
                )
            }
    }


    // ViewModel
    val viewModel: CollectionTransitionViewModel by viewModels { ViewModelFactory }
    /**
     * These are assigned in onViewReady; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginConfirmButton: TextView
    lateinit var noLoginToLoginButton: TextView
    lateinit var noLoginDeleteButton: TextView
    lateinit var noLoginLayout: ConstraintLayout
    lateinit var loginLayout: ConstraintLayout

    override fun onDestroy() {
        super.onDestroy()
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    override fun onResume() {
        super.onResume()
        // While dataLoaded is false, each resume reads the login state again. Coming back logged
        // in from the login screen therefore swaps the no-login layout for the logged-in one, and
        // exactly one of the two stays visible.
        if (!viewModel.dataLoaded) {
            // Show the layout matching the current login state
            noLoginLayout.visibility = if (!ApiRepository.isLoggedIn()) View.VISIBLE else View.GONE
            loginLayout.visibility = if (ApiRepository.isLoggedIn()) View.VISIBLE else View.GONE
        }
    }

    override fun onViewReady() {
        loginConfirmButton = findViewById(R.id.collection_transition_login_confirm_button)
        noLoginToLoginButton = findViewById(R.id.collection_transition_no_login_to_login)
        noLoginDeleteButton = findViewById(R.id.collection_transition_no_login_delete_collection)
        noLoginLayout = findViewById(R.id.collection_transition_no_login_layout)
        loginLayout = findViewById(R.id.collection_transition_login_layout)
        loginConfirmButton.setOnClickListener(CollectionTransitionClickListener(this, 0))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.collection_transition_layout),
                LoginMultiCallback(5)
            )
        // Log in: the result, whatever it is, reloads the collections.
        noLoginToLoginButton.setOnClickListener {
            resultLauncher.launch(Intent(this, LoginWebViewActivity::class.java))
        }
        noLoginDeleteButton.setOnClickListener(CollectionTransitionClickListener(this, 1))

        viewModel.welcomeEvent.observe(this, EventObserver(CollectionTransitionCallback2(this, 2)))
        viewModel.navigateToMainEvent.observe(
            this,
            EventObserver(CollectionTransitionNavCallback(this, 1))
        )
        viewModel.dialogErrorEvent.observe(this, EventObserver(CollectionTransitionCallback2(this, 0)))
        viewModel.generalErrorEvent.observe(
            this,
            EventObserver(CollectionTransitionNavCallback(this, 0))
        )
        // Unlike the other observers, this one is not wrapped in EventObserver and passes the
        // value straight through. Index 1 ignores the value. As with any LiveData observer, the
        // last value is delivered again when the activity is recreated.
        viewModel.unauthorizedEvent.observe(this) { CollectionTransitionCallback2(this, 1).invoke(it) }
        observeViewModel(viewModel)
    }
}
