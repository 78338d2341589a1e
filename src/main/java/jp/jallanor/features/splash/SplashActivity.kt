/*
 * Runs the app's launch screen. It picks and installs the system splash theme before the activity
 * is created and migrates one stored interest value. In onViewReady it binds the views, wipes
 * login data on a first launch and attaches observers that send each view-model LiveData to a
 * SplashEventHandler or SplashResultHandler built with a numeric kind. viewModel.getConfig starts
 * the chain, and later steps arrive as events from the view model and from
 * ApiRepository.loginStatusLiveData. A loginEvent loads the home_inital GIF through Glide;
 * TransparentStatusListener then adjusts the status bar, and HomeInitialTarget shows the animation
 * and posts reLoginEvent, whose kind-9 handler replaces the splash keep-on-screen condition.
 */
package jp.jallanor.features.splash

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Observer

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.Utils
import jp.jallanor.utils.needShow110YearsSplashIcon
import jp.jallanor.views.CommonDialog

class SplashActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_splash
    /**
     * Created lazily on first access with the factory from SplashAction(this, 0); the handlers
     * reach it through the activity reference they hold.
     */
    val viewModel: SplashViewModel by viewModels<SplashViewModel>(factoryProducer = SplashAction(this, 0))

    /**
     * Assigned in onCreate, because registerForActivityResult has to be called before the activity
     * reaches STARTED.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Stays null below API 31, where installSplashScreen is not called, so every keep-on-screen
     * call made through it is skipped there.
     */
    var splashScreenCompat: SplashScreen? = null

    /**
     * These lateinit views are assigned in onViewReady; reading them earlier throws
     * UninitializedPropertyAccessException, and HomeInitialTarget and SplashEventHandler kind 8
     * depend on them.
     */
    lateinit var splashImage: ImageView
    lateinit var splashBottom: ImageView
    lateinit var statusTerminatedPage: LinearLayout
    lateinit var homeInitial: ImageView
    lateinit var linkButton: TextView
    lateinit var homePlaceHolder: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        // This branch covers API 31 and up; on 31 and 32 neither setSplashScreenTheme call runs
        // and only installSplashScreen is done, while below 31 the starting theme is applied with
        // setTheme instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // setSplashScreenTheme exists from API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && needShow110YearsSplashIcon(this)) {
                // The anniversary theme follows needShow110YearsSplashIcon, the same check that
                // shows splashBottom in onViewReady.
                splashScreen.setSplashScreenTheme(R.style.AppTheme_Starting_in_110)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                splashScreen.setSplashScreenTheme(R.style.AppTheme_Starting)
            }
            // installSplashScreen runs before super.onCreate, as the androidx splash screen API
            // requires.
            splashScreenCompat = installSplashScreen()
        } else {
            setTheme(R.style.AppTheme_Starting)
        }
        super.onCreate(savedInstanceState)
        // The splash stays up while this condition returns true; SplashEventHandler kind 9 later
        // replaces it with LoginMultiCallback(7).
        splashScreenCompat?.setKeepOnScreenCondition(LoginMultiCallback(6))

        // Set on every creation of this activity, independent of the stored firstLaunchFlag
        // checked in onViewReady.
        DataRepository.sFirstLaunch = true

        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SplashActivityResultCallback(this))
        // Migrates an old label: the friend account-type string is replaced by the
        // friends-association category, e.g. [X, friend] becomes [X, association]. remove drops
        // only the first match and add appends at the end, so the order can change, and the list
        // is written back only when a swap happened.
        val interestInfo = SharedPreferences(this).interestSettingInfo.toMutableList()
        if(interestInfo.isNotEmpty() && interestInfo.contains(getString(R.string.settings_account_type_friend))){
            interestInfo.remove(getString(R.string.settings_account_type_friend))
            interestInfo.add(getString(R.string.category_jallanor_friends_association))
            SharedPreferences(this).interestSettingInfo = interestInfo
        }
    }

    override fun onResume() {
        super.onResume()
        // isRefreshed is cleared right after the check, so checkQuestionnaire runs once per time
        // the flag is set, not on every resume.
        if (viewModel.isRefreshed) {
            viewModel.checkQuestionnaire(this)
            viewModel.isRefreshed = false
        }
    }

    override fun onViewReady() {
        splashImage = findViewById(R.id.splash_image)
        splashBottom = findViewById(R.id.splash_bottom)
        statusTerminatedPage = findViewById(R.id.status_terminated_page)
        homeInitial = findViewById(R.id.home_initial)
        linkButton = findViewById(R.id.link_button)
        homePlaceHolder = findViewById(R.id.home_place_holder)
        // With isShowStartupIcon false, the image is hidden and loginEvent is posted at once. The
        // kind-8 observer attached below still receives it, because LiveData delivers the latest
        // value to a new observer once the activity is started. A missing extra defaults to true.
        if (intent != null && !intent.getBooleanExtra("isShowStartupIcon", true)) {
            splashImage.visibility = View.GONE
            viewModel.loginEvent.value = Event(Unit)
        } else {
            splashImage.visibility = View.VISIBLE
            // The status bar colour is only set below API 35, where Window.statusBarColor is
            // deprecated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            }
        }
        splashBottom.visibility = if (needShow110YearsSplashIcon(this)) View.VISIBLE else View.GONE

        val sharedPreferences = SharedPreferences(this)
        val encryptedSharedPreferences = EncryptedSharedPreferences(this)

        // On a first launch, both the plain and the encrypted store drop their login data, then
        // the flag is cleared so this runs only once.
        if (sharedPreferences.firstLaunchFlag) {
            encryptedSharedPreferences.clearLoginData()
            sharedPreferences.clearLoginData()
            sharedPreferences.firstLaunchFlag = false
        }

        // Each observer pairs one event with one handler kind, e.g. accountInfoEvent goes to
        // SplashEventHandler kind 7 and termsUpdateEvent to kind 4. Kinds are numbered per class,
        // so SplashEventHandler(this, 4) and SplashResultHandler(this, 4) are different handlers.
        viewModel.accountInfoEvent.observe(this, EventObserver(SplashEventHandler(this, 7)))
        viewModel.collectionListEvent.observe(this, EventObserver(SplashResultHandler(this, 1)))

        // Opens a fixed external page in the browser.
        linkButton.setOnClickListener { Utils.startBrowser(this, "https://theater.example/") }

        viewModel.configEvent.observe(this, EventObserver(SplashResultHandler(this, 4)))
        viewModel.termsUpdateEvent.observe(this, EventObserver(SplashEventHandler(this, 4)))

        viewModel.questionnaireEvent.observe(this, EventObserver(SplashResultHandler(this, 5)))
        viewModel.questionnaireRequiredEvent.observe(this, EventObserver(SplashEventHandler(this, 5)))

        viewModel.notificationGuidanceEvent.observe(this, EventObserver(SplashResultHandler(this, 6)))
        viewModel.welcomeDisplayedEvent.observe(this, EventObserver(SplashEventHandler(this, 6)))
        viewModel.homeEvent.observe(this, EventObserver(SplashResultHandler(this, 7)))
        viewModel.welcomeEvent.observe(this, EventObserver(SplashResultHandler(this, 8)))

        viewModel.loginEvent.observe(this, EventObserver(SplashEventHandler(this, 8)))
        viewModel.loginWithBooleanEvent.observe(this, EventObserver(SplashResultHandler(this, 9)))
        viewModel.reLoginEvent.observe(this, EventObserver(SplashEventHandler(this, 9)))
        viewModel.termsEvent.observe(this, EventObserver(SplashResultHandler(this, 10)))
        viewModel.configErrorEvent.observe(this, EventObserver(SplashEventHandler(this, 10)))
        viewModel.accountInfoErrorEvent.observe(this, EventObserver(SplashResultHandler(this, 11)))
        viewModel.commonIdErrorEvent.observe(this, EventObserver(SplashEventHandler(this, 0)))
        viewModel.loginStatusErrorEvent.observe(this, EventObserver(SplashResultHandler(this, 0)))
        // Login state comes from ApiRepository rather than the view model; SplashEventHandler kind
        // 1 branches on its LoginStatus.
        ApiRepository.loginStatusLiveData.observe(this, EventObserver(SplashEventHandler(this, 1)))
        viewModel.loginUnknownErrorEvent.observe(this, EventObserver(SplashEventHandler(this, 2)))
        viewModel.commonErrorEvent.observe(this, EventObserver(SplashResultHandler(this, 2)))
        // These two use a plain Observer instead of EventObserver, so the handler gets each raw
        // value as LiveData delivers it.
        viewModel.unauthorizedEvent.observe(this, Observer(SplashEventHandler(this, 3)))
        viewModel.authorizeFailedEvent.observe(this, Observer(SplashResultHandler(this, 3)))

        // Started last, after every observer above is attached.
        viewModel.getConfig(this)
    }

    companion object {
        /**
         * Built with isCancelable(false) and a single positive button handled by
         * SplashDialogClickListener kind 0.
         */
        fun showGoToStoreDialog(activity: SplashActivity) {
            CommonDialog()
                .title(activity.getString(R.string.goto_store_title))
                .message(activity.getString(R.string.goto_store_message))
                .isCancelable(false)
                .positiveTitle(activity.getString(R.string.goto_store_button))
                .onPositiveListener(SplashDialogClickListener(activity, 0))
                .show(activity.supportFragmentManager)
        }
    }

    /**
     * Glide target for the home_inital GIF that SplashEventHandler kind 8 loads into homeInitial.
     */
    class HomeInitialTarget(private val activity: SplashActivity) : CustomTarget<GifDrawable>() {
        override fun onResourceReady(
            resource: GifDrawable,
            transition: Transition<in GifDrawable>?,
        ) {
            // The drawable is set and reLoginEvent posted, so SplashEventHandler kind 9 swaps the
            // keep-on-screen condition, before the animation starts.
            activity.homeInitial.setImageDrawable(resource)
            activity.viewModel.reLoginEvent.value = Event(Unit)
            resource.start()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    class TransparentStatusListener(private val activity: SplashActivity) :
        RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean,
        ): Boolean {
            // Returning false leaves failure handling to Glide's normal path for the target.
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            // Below API 35, once the GIF is ready, the layout extends behind a transparent status
            // bar with dark icons. Returning false lets Glide still hand the resource to
            // HomeInitialTarget.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.transparent)
            }
            return false
        }
    }
}
