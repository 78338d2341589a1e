/*
 * Turns values delivered to it into updates of the coupon detail screen, using the command code
 * fixed at construction to pick a branch in invoke. A selected coupon is posted to the view model,
 * or Unit is posted to couponState when the value is null. A loaded coupon fills the image, texts,
 * expiry, first provider and use button, then reveals the content. A LoadingType toggles the
 * progress view. A use error flagged in the view model before a load completes is shown once after
 * that load and then cleared.
 */
package jp.jallanor.features.coupon

import android.view.View
import app.callbacks.SwitchClickListener
import model.Coupon
import app.ui.clicks.ClickHandler
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.jallanor.R
import jp.jallanor.features.terms.TermsDispatcher
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.toYearMonthDayByCoupon
import util.CouponUsability

/**
 * Acts as a one-argument function, so the argument must match the command: Coupon or null for
 * COMMAND, a non-null Coupon for COMPLETED_COUPON_LOAD, and a LoadingType for any other code.
 */
class CouponDetailedObserver(
    private val activity: CouponDetailedActivity,
    private val command: Int
) : (Any?) -> Unit {

    /**
     * Command codes compared in invoke; any value not listed here falls through to the
     * loading-toggle branch.
     */
    companion object {
        const val COMMAND = 0
        const val USED_COUPON_ERROR = 1
        const val COMPLETED_COUPON_LOAD = 2
        const val SHOW_LOADING_CHANGED = 3
    }

    override fun invoke(o: Any?) {
        when (command) {
            COMMAND -> {
                // The nullable cast accepts null, but a non-null value that is not a Coupon throws
                // ClassCastException.
                val coupon = o as Coupon?
                if (coupon != null) {
                    activity.viewModel.selectedCoupon.postValue(coupon)
                } else {
                    activity.viewModel.couponState.postValue(Unit)
                }
            }
            USED_COUPON_ERROR -> {
                activity.couponDetailedUseError.text = activity.getString(R.string.coupon_used_network_error_text)
                activity.couponDetailedUseError.visibility = View.VISIBLE
            }
            COMPLETED_COUPON_LOAD -> {
                // The non-null cast throws if the load delivers null.
                val coupon = o as Coupon
                activity.errorPage.visibility = View.GONE
                // Ends the repository's loading state before the screen is filled.
                DataRepository.onLoadingFinished()
                AdjustConstants.run {
                    addAdjustSelectContentEvent(activity, coupon.uuid, "coupon", Pair("title", coupon.name))
                    addAdjustEvent(activity, "coupondetail_screen", arrayOf(Pair("id", coupon.uuid), Pair("title", coupon.name)), "CouponDetailedActivity", true)
                }
                // クーポン詳細画像
                if (coupon.image.isNotEmpty()) {
                    // The full image is preferred and the thumbnail is used only when image is
                    // empty; the whole image block is hidden when both are empty.
                    activity.imgLayout.visibility = View.VISIBLE
                    Glide.with(activity.img)
                        .load(coupon.image)
                        .placeholder(R.drawable.common_placeholder)
                        .into(activity.img)
                } else if (coupon.thumbnail.isNotEmpty()) {
                    activity.imgLayout.visibility = View.VISIBLE
                    Glide.with(activity.img)
                        .load(coupon.thumbnail)
                        .placeholder(R.drawable.common_placeholder)
                        .into(activity.img)
                } else {
                    activity.imgLayout.visibility = View.GONE
                }
                // クーポン詳細名
                activity.name.text = coupon.name
                // クーポン詳細説明
                activity.shortDescription.text = coupon.shortDescription
                // 有効期限（7983845999 は無期限）
                if (coupon.usableEnd != 7983845999L) {
                    // usableEnd is in seconds while Date takes milliseconds, so 1700000000 becomes
                    // 1700000000000 before it is formatted with the Japan locale.
                    val usableEnd = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.JAPAN).format(Date(coupon.usableEnd * 1000L))
                    // The one-element array and count 1 fill the expiration template, and the
                    // result goes into usableEndDate.
                    TermsDispatcher.setFormattedText(arrayOf<Any?>(usableEnd), 1, activity.getString(R.string.coupon_expiration_date_text), activity.usableEndDate)
                } else {
                    val usableEnd = activity.getString(R.string.coupon_expiration_date_indefinite_period_text)
                    TermsDispatcher.setFormattedText(arrayOf<Any?>(usableEnd), 1, activity.getString(R.string.coupon_expiration_date_text), activity.usableEndDate)
                }
                // ご利用条件
                activity.conditionsOfUse.visibility = if (coupon.description.isNotEmpty()) View.VISIBLE else View.GONE
                // The text is set even when the view was just hidden for an empty description.
                TermsDispatcher.setFormattedText(arrayOf<Any?>(coupon.description), 1, activity.getString(R.string.coupon_conditions_of_use_text), activity.conditionsOfUse)
                // サービス提供店舗
                val provider = coupon.providers.firstOrNull()
                // Only the first provider is shown; an empty providers list hides the whole
                // provider section.
                if (provider != null) {
                    activity.providersLayout.visibility = View.VISIBLE
                    // サムネイル
                    if (!provider.thumbnail.isNullOrEmpty()) {
                        activity.providerThumbnailLayout.visibility = View.VISIBLE
                        Glide
                            .with(activity.providerThumbnail)
                            .load(provider.thumbnail)
                            .placeholder(R.drawable.common_placeholder)
                            .into(activity.providerThumbnail)
                    } else {
                        activity.providerThumbnailLayout.visibility = View.GONE
                    }
                    // 店舗名
                    activity.providerNameLayout.visibility = if (provider.name.isNotEmpty()) View.VISIBLE else View.GONE
                    // Visibility and text are set separately, so a hidden row still holds the
                    // provider's value.
                    activity.providerName.text = provider.name ?: ""
                    // TEL
                    activity.providerPhoneLayout.visibility = if (provider.phone.isNotEmpty()) View.VISIBLE else View.GONE
                    // Each optional provider field has a row layout and a second view, and both
                    // are shown or hidden together.
                    activity.providerPhoneLayoutView.visibility = if (provider.phone.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.providerPhone.text = provider.phone ?: ""
                    // 営業時間
                    activity.providerHoursLayout.visibility = if (provider.hours.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.providerHoursLayoutView.visibility = if (provider.hours.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.providerHours.text = provider.hours ?: ""
                    // 定休日
                    activity.providerHolidayLayout.visibility = if (provider.holiday.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.providerHolidayLayoutView.visibility = if (provider.holiday.isNotEmpty()) View.VISIBLE else View.GONE
                    activity.providerHoliday.text = provider.holiday ?: ""
                    // 店舗の地図を表示
                    activity.toGoogleMap.setOnClickListener(SwitchClickListener(provider, 4, activity))
                } else {
                    activity.providersLayout.visibility = View.GONE
                }
                // ご利用開始の証明ボタンライン
                if (System.currentTimeMillis() < coupon.usableStart * 1000L) {
                    // ご利用開始前
                    activity.useButton.text = activity.getString(R.string.coupon_detailed_use_button_text)
                    // Start and end are in seconds and are scaled by 1000 to compare with
                    // currentTimeMillis. With usableStart 1700000000, any time before
                    // 1700000000000 ms takes this branch, showing the normal label on a disabled
                    // button plus the start-date error.
                    activity.useButton.isEnabled = false
                    val startDate = coupon.usableStart * 1000L
                    TermsDispatcher.setFormattedText(arrayOf<Any?>(toYearMonthDayByCoupon(startDate)), 1, activity.getString(R.string.coupon_detailed_use_time_error_text), activity.couponDetailedUseError)
                    activity.couponDetailedUseError.visibility = View.VISIBLE
                } else if (System.currentTimeMillis() >= coupon.usableEnd * 1000L) {
                    // ご利用終了
                    activity.couponDetailedUseError.visibility = View.GONE
                    // Reached only once the start has passed and the current time is at or after
                    // the end; the expired label replaces the error line.
                    activity.useButton.text = activity.getString(R.string.coupon_detailed_use_expiration_button_text)
                    activity.useButton.isEnabled = false
                } else {
                    // When isUsed returns true, the button is disabled and its label depends
                    // only on usedCount. When it returns false, the button is enabled with the
                    // normal use label.
                    if (CouponUsability.isUsed(coupon)) {
                        activity.couponDetailedUseError.visibility = View.GONE
                        // A used coupon with usedCount 0 still gets the no-use label instead of
                        // the used label.
                        if (coupon.usedCount > 0) {
                            activity.useButton.text = activity.getString(R.string.coupon_detailed_used_button_text)
                        } else {
                            activity.useButton.text = activity.getString(R.string.coupon_detailed_no_use_button_text)
                        }
                        activity.useButton.isEnabled = false
                    } else {
                        activity.couponDetailedUseError.visibility = View.GONE
                        activity.useButton.text = activity.getString(R.string.coupon_detailed_use_button_text)
                        activity.useButton.isEnabled = true
                    }
                }
                val clickableView = activity.useButton
                // The listener is set with the loaded coupon in every state, including while the
                // button is disabled.
                clickableView.setOnClickListener(ClickHandler(activity, 5, coupon))
                // ご利用開始エラー
                if (activity.viewModel.showUseError) {
                    activity.couponDetailedUseError.text = activity.viewModel.useErrorMessage
                    activity.couponDetailedUseError.visibility = View.VISIBLE
                    // Cleared right away so the error appears after only one load.
                    activity.viewModel.showUseError = false
                    activity.viewModel.useErrorMessage = ""
                }
                // Content is revealed only after every field has been filled.
                activity.scrollLayout.visibility = View.VISIBLE
                activity.bottomLayout.visibility = View.VISIBLE
            }
            else -> {
                // Serves SHOW_LOADING_CHANGED and any unknown code; null or another LoadingType
                // throws NoWhenBranchMatchedException.
                val command = o as DataRepository.LoadingType?
                when (command) {
                    DataRepository.LoadingType.START_LOADING -> { activity.loadingProgress.visibility = View.VISIBLE }
                    DataRepository.LoadingType.FINISH_LOADING -> { activity.loadingProgress.visibility = View.GONE }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
