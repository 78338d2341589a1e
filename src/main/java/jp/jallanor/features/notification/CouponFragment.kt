/*
 * Shows the coupon tab of the notification screen. It binds its views from the layout, adds a
 * settings screen on top of the tabs, and observes the hosting activity's notification list
 * through a CallbackDispatcher tied to the view lifecycle. The host activity is cast to
 * NotificationActivity in more than one place, so any other host makes those casts throw.
 */
package jp.jallanor.features.notification

import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.utils.AdjustConstants
import gb.CallbackDispatcher

class CouponFragment : BaseFragment() {
    override val layoutId: Int? = R.layout.fragment_notification_coupon
    override fun requiresActivityCallback(): Boolean = true

    lateinit var toNotificationSettingButton: TextView
    lateinit var couponList: RecyclerView
    lateinit var couponEmpty: FrameLayout

    override fun initViews() {
        // Views are read from requireView(), so initViews must run after the fragment's view
        // exists, or requireView() throws.
        toNotificationSettingButton = requireView().findViewById(R.id.to_notification_setting_button)
        couponList = requireView().findViewById(R.id.coupon_list)
        couponEmpty = requireView().findViewById(R.id.coupon_empty)

        couponList.layoutManager = LinearLayoutManager(requireContext())

        // Opens the centre's notification settings over the tabs, as the other tabs do.
        toNotificationSettingButton.setOnClickListener {
            // The settings fragment is added into notification_content rather than replacing it,
            // and it goes on the back stack, so Back removes it and shows the tabs again.
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .add(
                    R.id.notification_content,
                    NotificationSettingFragment().apply {
                        // The activity's notificationSettings is read when the button is clicked,
                        // not when the view is set up, so the settings screen gets whatever the
                        // activity holds at that moment.
                        arguments = bundleOf(
                            "notification_settings" to (this@CouponFragment.requireActivity() as NotificationActivity).notificationSettings
                        )
                    }
                )
                .addToBackStack(null)
                .commit()
        }

        (requireActivity() as NotificationActivity).notificationList.observe(viewLifecycleOwner, Observer(CallbackDispatcher(this, 13)::invoke))

    }

    override fun onReady() {
        // onReady finishes the whole hosting activity, not only this fragment.
        requireActivity().finish()
    }

    override fun onResume() {
        super.onResume()
        // The screen event is logged on each resume, not only the first time the tab is shown.
        AdjustConstants.addAdjustEvent(requireContext(), "notice_coupon_screen", arrayOf(),
            CouponFragment::class.java.simpleName, true)
    }
}
