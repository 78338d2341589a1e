/*
 * Hosts the terms-agreement screen. It wires the terms, privacy and notification buttons, then
 * subscribes to the view model's events. Each event goes to a numbered UsingTermsNavigator or
 * UsingTermsEventHandler, which opens the next screen or shows an error. The login-result launcher
 * is registered in onCreate, so handler case 2 can launch the login web view and
 * UsingTermsResultCallback can continue the flow with judgeQuestionnaire. onViewReady looks up the
 * views before attaching listeners, and it handles window insets differently depending on the SDK
 * level.
 */
package jp.jallanor.features.terms

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.utils.EventObserver

// 利用規約確認画面表示のactivity
class UsingTermsActivity : BaseActivity() {
    /**
     * It is public because RetryAction and the callback classes in this package call into it
     * through the activity.
     */
    val viewModel by viewModels<UsingTermsViewModel>()
    override val layoutResId: Int? = R.layout.activity_using_terms

    /**
     * Registered in onCreate; handler case 2 launches the login web view through it, so it must be
     * ready before any reauth event arrives.
     */
    lateinit var startForResult: ActivityResultLauncher<Intent>

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ログイン結果が返ってきた後の処理
        startForResult = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            UsingTermsResultCallback(this)
        )
    }

    // ここはデータバインディングを使っていない
    private lateinit var buttonTerms: RelativeLayout
    private lateinit var buttonPrivacy: RelativeLayout
    private lateinit var toPushSettingButton: TextView

    override fun onViewReady() {
        buttonTerms = findViewById(R.id.button_terms)
        buttonPrivacy = findViewById(R.id.button_privacy)
        toPushSettingButton = findViewById(R.id.to_push_setting_button)

        // On API 35 and later the root layout is padded by the system-bar insets, so content stays
        // clear of the bars; older versions instead draw a white status-bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15のedge-to-edge対応
            ViewCompat.setOnApplyWindowInsetsListener(
                findViewById<View>(R.id.using_terms_layout)
            ) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                // Returning the insets unconsumed lets child views still receive them.
                insets
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }

        buttonTerms.setOnClickListener(UsingTermsButtonListener(this, 0))
        buttonPrivacy.setOnClickListener(PrivacyPolicyClickListener(this))
        toPushSettingButton.setOnClickListener(UsingTermsButtonListener(this, 1))

        // The number picks the branch inside the navigator or handler, and it must match this
        // event's payload type, because the branches cast the payload without checking; for
        // example, case 5 of the navigator expects Unit.
        viewModel.loginGuidanceEvent.observe(this, EventObserver(UsingTermsNavigator(this, 5)))
        viewModel.questionnaireEvent.observe(this, EventObserver(UsingTermsNavigator(this, 0)))
        viewModel.notificationGuidanceEvent.observe(this, EventObserver(UsingTermsEventHandler(this, 0)))
        viewModel.collectionReadyEvent.observe(this, EventObserver(UsingTermsNavigator(this, 1)))
        viewModel.welcomeGuidanceEvent.observe(this, EventObserver(UsingTermsEventHandler(this, 1)))
        viewModel.welcomeDoneEvent.observe(this, EventObserver(UsingTermsNavigator(this, 2)))
        viewModel.reauthEvent.observe(this, EventObserver(UsingTermsEventHandler(this, 2)))
        viewModel.commonIdErrorEvent.observe(this, EventObserver(UsingTermsEventHandler(this, 3)))
        viewModel.accountInfoErrorEvent.observe(this, EventObserver(UsingTermsNavigator(this, 3)))
        viewModel.loginErrorEvent.observe(this, EventObserver(UsingTermsNavigator(this, 4)))
        viewModel.unknownLoginErrorEvent.observe(this, EventObserver(UsingTermsEventHandler(this, 4)))
        viewModel.generalErrorEvent.observe(this, EventObserver(UsingTermsNavigator(this, 6)))
        // This event is observed without EventObserver, so the handler receives the emitted value
        // directly, and handler case 5 casts it to Unit.
        viewModel.unauthorizedEvent.observe(this, UsingTermsEventHandler(this, 5)::invoke)
        observeViewModel(viewModel)
    }
}
