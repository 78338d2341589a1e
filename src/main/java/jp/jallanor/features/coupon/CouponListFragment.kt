/*
 * Shows the coupon list inside AccountActivity or NoticeCouponListActivity. loadCouponList marks
 * loading as started in DataRepository and fetches through CouponUtils. On success it stores the
 * coupons in a view model shared with the host, and that view model's couponsEvent observer marks
 * loading as finished and rebuilds the list. parentActivity, set in onActivityCreated, decides how
 * onReady, onResume and onPause handle the host's toolbar and exit.
 */
package jp.jallanor.features.coupon

import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gb.CallbackDispatcher
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.CouponUtils
import jp.jallanor.utils.EventObserver

class CouponListFragment : BaseFragment() {
	lateinit var parentActivity: BaseActivity
	lateinit var couponList: RecyclerView
	lateinit var couponListEmpty: FrameLayout
	lateinit var errorPage: FrameLayout
	lateinit var errorMessage: TextView
	lateinit var errorRetryButton: TextView
	lateinit var errorTitle: TextView
	/**
	 * Scoped to the host activity, so every fragment of that activity that uses activityViewModels
	 * gets the same instance; the factory comes from CouponListAction.
	 */
	val viewModel by activityViewModels<CouponViewModel> { CouponListAction(this, 0).invoke() as ViewModelProvider.Factory }

	override fun onActivityCreated() {
		// Hosts other than AccountActivity and NoticeCouponListActivity pass this cast but match
		// no branch in onReady, onResume or onPause, so nothing happens for them there.
		parentActivity = requireActivity() as BaseActivity
	}

	override val layoutId: Int? = R.layout.fragment_coupon_list

	override fun requiresActivityCallback(): Boolean = true

	override fun initViews() {
		couponList = requireView().findViewById(R.id.coupon_list)
		couponListEmpty = requireView().findViewById(R.id.coupon_list_empty)
		errorPage = requireView().findViewById(R.id.error_page)
		errorMessage = requireView().findViewById(R.id.error_message)
		errorRetryButton = requireView().findViewById(R.id.error_retry_button)
		errorTitle = requireView().findViewById(R.id.error_title)
		couponList.layoutManager = LinearLayoutManager(requireContext())
		// Each delivery builds a new adapter instead of updating the old one. Loading is reported
		// finished here, when the coupons arrive, not in the fetch callback.
		viewModel.couponsEvent.observe(viewLifecycleOwner, EventObserver {
			DataRepository.onLoadingFinished()
			errorPage.isVisible = false
			val couponAdapter = CouponListAdapter(requireContext(), it, CouponListCallback(this, 1))
			couponList.adapter = couponAdapter
			// A null or empty list only shows the empty view and leaves the list's visibility as
			// it was; a non-empty list hides the empty view and shows the list.
			if (it.isNullOrEmpty()) {
				couponListEmpty.isVisible = true
			} else {
				couponListEmpty.isVisible = false
				couponList.isVisible = true
			}
		})
		// Any refreshEvent2 posted through the shared view model fetches the list again.
		viewModel.refreshEvent2.observe(viewLifecycleOwner, EventObserver {
			loadCouponList()
		})
		loadCouponList()
	}

	/**
	 * Leaves the screen the same way the toolbar's left button does: it pops the navigation stack
	 * inside AccountActivity and finishes NoticeCouponListActivity.
	 */
	override fun onReady() {
		when (parentActivity) {
			is AccountActivity -> {
				findNavController().popBackStack()
			}

			is NoticeCouponListActivity -> {
				(parentActivity as NoticeCouponListActivity).finish()
			}
		}
	}

	override fun onResume() {
		super.onResume()
		AdjustConstants.addAdjustEvent(
			requireContext(),
			"couponlist_screen",
			arrayOf(),
			"CouponListFragment",
			true
		)
		// The toolbar belongs to the host, so the title and the left-button action are set again
		// on every resume.
		when (parentActivity) {
			is AccountActivity -> {
				(parentActivity as AccountActivity).commonToolbar.onTitleMode(
					getString(R.string.notification_coupon),
					true
				)
				(parentActivity as AccountActivity).commonToolbar
					.buttonLeftOnClick = {
						findNavController().popBackStack()
					}
			}

			is NoticeCouponListActivity -> {
				(parentActivity as NoticeCouponListActivity).commonToolbar.onTitleMode(
					getString(R.string.notification_coupon),
					true
				)
				(parentActivity as NoticeCouponListActivity).commonToolbar.buttonLeftOnClick = {
					(parentActivity as NoticeCouponListActivity).finish()
				}
			}
		}
	}

	override fun onPause() {
		super.onPause()
		when (parentActivity) {
			is AccountActivity -> {
				(parentActivity as AccountActivity).commonToolbar.disableAllActions()
			}

			is NoticeCouponListActivity -> {
				(parentActivity as NoticeCouponListActivity).commonToolbar.disableAllActions()
			}
		}
	}

	fun loadCouponList() {
		DataRepository.onLoadingStarted()
		CouponUtils.getCouponList(
			requireContext(),
			{ coupons ->
				viewModel.setCoupons(coupons)
			},
			{
				// On failure only the error page (with its retry button) is shown; the view model is
				// not updated. The client answers off the main thread, so the page is shown on it.
				errorPage.post { CallbackDispatcher(this, 6).invoke(null) }
			}
		)
	}
}
