/*
 * Shows the account start screen and routes everything on it through small integer kinds. Tapped
 * rows go to MenuClickListener or SettingsClickListener. LiveData from the activity-scoped view
 * model goes to AccountTopViewUpdater or AccountTopCallback. Login state arrives from
 * ApiRepository.loginStatusLiveData and is seeded from the stored login while no status exists
 * yet. Logout comes back through startForResult before the view model's toLogout runs.
 */
package jp.jallanor.features.account.top

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.repositories.ApiRepository

/**
 * Start screen of AccountActivity: login state, member barcode and stage, interests, and the
 * settings and link rows (MenuClickListener / SettingsClickListener kinds).
 */
class AccountTopFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so fragments of AccountActivity that ask the same way share one
     * instance. The factory lambda runs only when that instance is first made. AccountTopAction
     * kind 1 returns ViewModelFactory, and the cast requires it to be a ViewModelProvider.Factory.
     */
    val viewModel: AccountTopViewModel by activityViewModels { AccountTopAction(this, 1)() as ViewModelProvider.Factory }

    /**
     * Registered as a property initializer because AndroidX accepts registration only before the
     * fragment is created; LogoutDialogListener launches it. Only RESULT_OK goes on to toLogout,
     * whose result is routed to AccountTopViewUpdater kind 1. Any other result code does nothing
     * here.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.toLogout(requireContext()) { result -> AccountTopViewUpdater(this, 1)(result) }
            }
        }

    override val layoutId: Int? = R.layout.fragment_account_top

    override fun requiresActivityCallback(): Boolean = false

    /**
     * Throws if the fragment is detached or hosted by another activity type; the close action and
     * the interest-settings flag both read it.
     */
    val parentActivity: AccountActivity
        get() = requireActivity() as AccountActivity

    /**
     * Assigned in initViews; reading any of these before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scrollView: View
    lateinit var currentTime: TextView
    lateinit var barcodeLayout: View
    lateinit var barcodeText: TextView
    lateinit var barcodeImage: ImageView
    lateinit var memberPart: View
    lateinit var memberImg: ImageView
    lateinit var accountStateLayout: View
    lateinit var accountStateValue: TextView
    lateinit var accountLoginLayout: View
    lateinit var accountLogoutLayout: View
    lateinit var accountIdLayout: View
    lateinit var accountIdValue: TextView
    lateinit var accountIdEye: ImageView
    lateinit var accountTypeValue: TextView
    lateinit var accountButton: View
    lateinit var deletePart: View
    lateinit var accountCouponLayout: View
    lateinit var toCouponLayout: View
    lateinit var interestsGroupValue: TextView
    lateinit var interestsInfoValue: TextView

    override fun initViews() {
        val view = requireView()
        scrollView = view.findViewById(R.id.scroll_view)
        currentTime = view.findViewById(R.id.current_time)
        barcodeLayout = view.findViewById(R.id.barcode_layout)
        barcodeText = view.findViewById(R.id.barcode_text)
        barcodeImage = view.findViewById(R.id.barcode_image)
        memberPart = view.findViewById(R.id.member_part)
        memberImg = view.findViewById(R.id.member_img)
        accountStateLayout = view.findViewById(R.id.account_stage_layout)
        accountStateValue = view.findViewById(R.id.account_state_value)
        accountLoginLayout = view.findViewById(R.id.account_login_layout)
        accountLogoutLayout = view.findViewById(R.id.account_logout_layout)
        accountIdLayout = view.findViewById(R.id.account_id_layout)
        accountIdValue = view.findViewById(R.id.account_id_value)
        accountIdEye = view.findViewById(R.id.account_id_eye)
        accountTypeValue = view.findViewById(R.id.account_type_value)
        accountButton = view.findViewById(R.id.account_button)
        deletePart = view.findViewById(R.id.delete_part)
        accountCouponLayout = view.findViewById(R.id.account_coupon_layout)
        toCouponLayout = view.findViewById(R.id.to_coupon_layout)
        interestsGroupValue = view.findViewById(R.id.interests_group_value)
        interestsInfoValue = view.findViewById(R.id.interests_info_value)
    }

    override fun setupViews(bundle: Bundle?) {
        // A row's position in the two lists below is the kind its listener receives, so list order
        // is behaviour: interests_button at index 6 becomes MenuClickListener kind 6, and
        // inserting an id shifts every later kind by one.
        val view = requireView()
        // Menu kinds: 0 edit account, 1 live, 2 theater, 3 square, 4 privacy, 5 login,
        // 6 interests, 7 FAQ, 8 beginners' guide, 9 e-books.
        listOf(
            R.id.account_button, R.id.site_live_layout, R.id.site_theater_layout,
            R.id.site_square_layout, R.id.about_policy_layout, R.id.account_login_layout,
            R.id.interests_button, R.id.support_FAQ_layout, R.id.site_guide_layout,
            R.id.site_ebooks_layout
        ).forEachIndexed { kind, id -> view.findViewById<View>(id).setOnClickListener(MenuClickListener(this, kind)) }
        // Settings kinds: 0 stage channel, 1 school, 2 Wi-Fi, 3 terms, 4 licences, 5 delete
        // account, 6 logout, 7 notice types, 8 home page, 9 online shop.
        listOf(
            R.id.site_stage_layout, R.id.site_school_layout, R.id.wifi_layout,
            R.id.about_terms_layout, R.id.about_license_layout, R.id.delete_account_layout,
            R.id.account_logout_layout, R.id.notice_type_layout, R.id.site_home_layout,
            R.id.site_online_layout
        ).forEachIndexed { kind, id -> view.findViewById<View>(id).setOnClickListener(SettingsClickListener(this, kind)) }

        // Observers are bound to viewLifecycleOwner, so they stop with the view and are added
        // again each time setupViews runs for a new view; the number passed picks the handler for
        // each stream.
        viewModel.viewType.observe(viewLifecycleOwner) { AccountTopViewUpdater(this, 0)(it) }
        viewModel.title.observe(viewLifecycleOwner) { AccountTopViewUpdater(this, 2)(it) }
        viewModel.categoryItems.observe(viewLifecycleOwner) { AccountTopViewUpdater(this, 3)(it) }
        viewModel.interestItems.observe(viewLifecycleOwner) { AccountTopCallback(this, 3)(it) }
        viewModel.showNotice.observe(viewLifecycleOwner) { AccountTopCallback(this, 2)(it) }
        observeViewModel(viewModel)
        // The newest login status decides the screen each time the view is made; before any
        // check has reported, the stored login stands.
        ApiRepository.loginStatusLiveData.observe(viewLifecycleOwner) { AccountTopCallback(this, 0)(it.peekContent()) }
        // LiveData delivers nothing until a value has been set, so without this seed the kind-0
        // callback would not run before a status arrives. For example, a null value plus a stored
        // login gives LOGIN.
        if (ApiRepository.loginStatusLiveData.value == null) {
            AccountTopCallback(this, 0)(
                if (ApiRepository.isLoggedIn()) ApiRepository.LoginStatus.LOGIN else ApiRepository.LoginStatus.NO_LOGIN
            )
        }

        // Started for the interest settings: go there straight away, once.
        if (bundle == null && parentActivity.fromInterestsSetting) {
            // bundle is null only on first creation, so recreating the fragment does not push the
            // interest screen a second time.
            findNavController().navigate(R.id.action_to_interest_setting_1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume, so the close-mode title and the finish action hold whenever
        // this screen is in front again.
        parentActivity.commonToolbar.onCloseMode(getString(R.string.settings_title))
        parentActivity.commonToolbar.buttonLeftOnClick = { AccountTopAction(this, 0)() }
    }

    /** Close button of the stage-info time error dialog: the account screen closes. */
    fun handleDialogConfirm() {
        // Same kind-0 path as the toolbar's left button.
        AccountTopAction(this, 0)()
    }

    /**
     * SettingsClickListener branches only on STANDARD_MEMBER; the other values, and no value yet,
     * send the delete-account row to the in-app web view.
     */
    enum class AccountTopViewType { GUEST, SIMPLE_MEMBER, STANDARD_MEMBER, ERROR }
}
