/*
 * Shows one coupon's details, fetched by the "uuid" string extra of the launching intent.
 * onViewReady binds the views, registers a result launcher and, on newer Android, adds keyboard
 * padding. It then subscribes observers to the view model's events and the shared loading state,
 * and starts the fetch last. Each observer forwards to a CouponDetailedObserver or
 * CouponDetailedRetryHandler, picked by a numeric flag.
 */
package jp.jallanor.features.coupon

import app.action.DeferredAction
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import callback.ActivityResultHandler
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.CouponUtils
import jp.jallanor.views.CommonToolbar
import kotlin.jvm.internal.FunctionAdapter

class CouponDetailedActivity : BaseActivity() {
  companion object {
    /**
     * Flag 0 is passed to the reload handler and to the fetch callback.
     */
    private const val DEFAULT_FLAG: Int = 0
  }

  override val layoutResId: Int? = R.layout.activity_coupon_detailed

  /**
   * The view model is lazy, so the factory from CouponDetailedAction flag 1 is built only on first
   * access, the reload observer in onViewReady. If that action returns anything but a factory, the
   * cast throws ClassCastException.
   */
  val viewModel: CouponViewModel by viewModels(factoryProducer = { CouponDetailedAction(this, 1).invoke() as ViewModelProvider.Factory })

  /**
   * These views are assigned only in onViewReady; reading one before that throws
   * UninitializedPropertyAccessException.
   */
  lateinit var img: ImageView
  lateinit var couponDetailedUseError: TextView
  lateinit var imgLayout: CardView
  lateinit var scrollLayout: ScrollView

  lateinit var bottomLayout: LinearLayout
  lateinit var name: TextView
  lateinit var shortDescription: TextView
  lateinit var usableEndDate: TextView
  lateinit var conditionsOfUse: TextView
  lateinit var useButton: TextView

  lateinit var providerThumbnail: ImageView
  lateinit var providerThumbnailLayout: CardView
  lateinit var providerName: TextView
  lateinit var providerNameLayout: LinearLayout
  lateinit var providerPhone: TextView
  lateinit var providerPhoneLayout: LinearLayout
  lateinit var providerPhoneLayoutView: View
  lateinit var providerHours: TextView
  lateinit var providerHoursLayout: LinearLayout
  lateinit var providerHoursLayoutView: View
  lateinit var providerHoliday: TextView
  lateinit var providerHolidayLayout: LinearLayout
  lateinit var providerHolidayLayoutView: View
  lateinit var toGoogleMap: TextView
  lateinit var providersLayout: LinearLayout

  lateinit var errorTitle: TextView
  lateinit var errorMessage: TextView
  lateinit var errorRetryButton: TextView
  lateinit var errorPage: FrameLayout
  lateinit var loadingProgress: FrameLayout

  lateinit var commonToolbar: CommonToolbar

  lateinit var startForResult: ActivityResultLauncher<Intent>

  override fun onViewReady() {
    //---View binding
    scrollLayout = findViewById(R.id.coupon_detailed_scroll_layout)
    name = findViewById(R.id.coupon_detailed_name)
    bottomLayout = findViewById(R.id.coupon_bottom_layout)
    img = findViewById(R.id.coupon_detailed_img)
    imgLayout = findViewById(R.id.coupon_detailed_img_layout)
    couponDetailedUseError = findViewById(R.id.coupon_detailed_use_error)
    shortDescription = findViewById(R.id.coupon_detailed_short_description)
    usableEndDate = findViewById(R.id.coupon_detailed_usable_end_date)
    conditionsOfUse = findViewById(R.id.coupon_detailed_conditions_of_use)
    providerThumbnail = findViewById(R.id.coupon_detailed_provider_thumbnail)
    providerThumbnailLayout = findViewById(R.id.coupon_detailed_provider_thumbnail_layout)
    providerName = findViewById(R.id.coupon_detailed_provider_name)
    providerNameLayout = findViewById(R.id.coupon_detailed_provider_name_layout)
    providerPhone = findViewById(R.id.coupon_detailed_provider_phone)
    providerPhoneLayout = findViewById(R.id.coupon_detailed_provider_phone_layout)
    providerPhoneLayoutView = findViewById(R.id.coupon_detailed_provider_phone_layout_view)
    providerHours = findViewById(R.id.coupon_detailed_provider_hours)
    providerHoursLayout = findViewById(R.id.coupon_detailed_provider_hours_layout)
    providerHoursLayoutView = findViewById(R.id.coupon_detailed_provider_hours_layout_view)
    providerHoliday = findViewById(R.id.coupon_detailed_provider_holiday)
    providerHolidayLayout = findViewById(R.id.coupon_detailed_provider_holiday_layout)
    providerHolidayLayoutView = findViewById(R.id.coupon_detailed_provider_holiday_layout_view)
    toGoogleMap = findViewById(R.id.to_google_map)
    useButton = findViewById(R.id.coupon_detailed_use_button)
    errorTitle = findViewById(R.id.error_title)
    errorMessage = findViewById(R.id.error_message)
    errorPage = findViewById(R.id.error_page)
    errorRetryButton = findViewById(R.id.error_retry_button)
    loadingProgress = findViewById(R.id.loading_progress)
    commonToolbar = findViewById(R.id.common_toolbar)
    providersLayout = findViewById(R.id.providers_layout)
    // 結果を取得する（リスポンス結果を受け取る）
    startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 5))
    // The insets listener is installed only on API 35 and newer; older versions get no inset
    // handling here.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      // バーチャルキーボードのInsetを適用する
      ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.coupon_detailed_layout)) { v, insets ->
        val keyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // While the keyboard shows, the bottom padding is keyboard height plus navigation bar,
        // otherwise zero. For example, a 900 px keyboard and a 60 px bar give 960; a hidden
        // keyboard gives 0.
        val leftRightPadding = if (keyboard > 0) {
          keyboard + navigationBar
        } else {
          0
        }
        // キーボード表示（キーボードに隠れないようにパディングを設定する）
        v.updatePadding(
            top = 0,
            left = 0,
            right = 0,
            bottom = leftRightPadding
        )
        // The insets are returned unconsumed, so child views still receive them.
        insets
      }
    }
    // Each subscription is tied to this activity's lifecycle, so delivery pauses while the
    // activity is inactive and stops on destroy.
    viewModel.reloadEvent.observe(this, ChangeObserver(CouponDetailedRetryHandler(this, DEFAULT_FLAG)))
    viewModel.dismissEvent.observe(this, ChangeObserver(CouponDetailedObserver(this, 1)))
    viewModel.errorEvent.observe(this, ChangeObserver(CouponDetailedRetryHandler(this, 1)))
    viewModel.selectedCoupon.observe(this, ChangeObserver(CouponDetailedObserver(this, 2)))
    viewModel.couponState.observe(this, ChangeObserver(CouponDetailedRetryHandler(this, 2)))
    DataRepository.loadingState.observe(this, ChangeObserver(CouponDetailedObserver(this, 3)))
    // The fetch starts last, so every observer above is already subscribed when results or loading
    // changes arrive.
    loadCouponDetail()
  }

  fun loadCouponDetail(){
    // Loading is marked as started before the request is made. The id falls back to an empty
    // string when the intent or the extra is missing.
    DataRepository.onLoadingStarted()
    CouponUtils.getCouponDetail(this,intent?.getStringExtra("uuid") ?: "",CouponDetailedObserver(this, DEFAULT_FLAG),
            DeferredAction(this,8))
  }

  override fun onPause() {
    super.onPause()
    // onResume sets the title mode and back action again after this.
    commonToolbar.disableAllActions()
  }
  override fun onResume() {
    super.onResume()
    commonToolbar.onTitleMode(getString(R.string.notification_coupon), true)
    commonToolbar.buttonLeftOnClick = { CouponDetailedAction(this, 0).invoke() }
  }

  /**
   * Adapts a plain function to LiveData's Observer. Equality and hash follow the wrapped function,
   * so two wrappers around the same function count as equal and keep the equals/hashCode contract.
   */
  private class ChangeObserver<T>(private val function: (T) -> Any?) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
      function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(value: Any?): Boolean {
      return value is Observer<*> && value is FunctionAdapter && function == value.functionDelegate
    }

    override fun hashCode(): Int {
      return function.hashCode()
    }
  }
}
