/*
 * Shows the ticket tab of the notification screen by observing the host NotificationActivity's
 * notificationList. It keeps the entries whose category equals the ticket string resource and
 * fills a RecyclerView with them, showing a placeholder when there are none. Tapping an entry
 * marks it read through PopinfoMessageProvider and adds a NotificationDetailFragment above this
 * one in notification_content, with a back stack entry. The settings button logs an event and adds
 * NotificationSettingFragment in the same way. initViews registers a back stack listener that
 * onDestroyView removes, so the two must stay paired.
 */
package jp.jallanor.features.notification

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.quavalor.popinfo.sdk.PopinfoMessageProvider
import jp.jallanor.utils.AdjustConstants

class NotificationTicketFragment : BaseFragment() {
    lateinit var noticeList: RecyclerView
    lateinit var noticeEmpty: FrameLayout
    private lateinit var settingsButton: TextView
    private var backStackListener: NotificationBackStackListener? = null

    override val layoutId: Int? = R.layout.fragment_notification_ticket

    override fun initViews() {
        settingsButton = requireView().findViewById(R.id.to_notification_setting_button)
        noticeList = requireView().findViewById(R.id.notice_list)
        noticeEmpty = requireView().findViewById(R.id.notice_empty)

        noticeList.layoutManager =
            LinearLayoutManager(requireContext())

        // Registers a back stack listener on the parent fragment manager
        backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = NotificationBackStackListener(this, 0).also {
            parentFragmentManager.addOnBackStackChangedListener(it)
        }

        settingsButton.setOnClickListener {
            val context = requireContext()
            AdjustConstants.addAdjustEvent(context, AdjustConstants.PUT_ON_NOTICE_SETTING_BUTTON, arrayOf(),
                NotificationTicketFragment::class.java.simpleName, true)
            val curActivity = requireActivity() as NotificationActivity
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out,
                )
                .add(
                    R.id.notification_content,
                    NotificationSettingFragment().apply {
                        // Builds a fresh NotificationSettings from the activity's ticket and
                        // topics maps. When the settings object or either map is null, a new empty
                        // HashMap is used, so the setting screen always receives both maps.
                        arguments = bundleOf(
                            "notification_settings" to NotificationSettings(
                                ticket = curActivity.notificationSettings?.ticket ?: hashMapOf(),
                                topics = curActivity.notificationSettings?.topics ?: hashMapOf(),
                            )
                        )
                    }
                )
                .addToBackStack(null)
                .commit()
        }

        val curActivity = requireActivity() as NotificationActivity
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed, and
        // each emission rebuilds the list from scratch.
        curActivity.notificationList.observe(viewLifecycleOwner) { notices ->
            val ticketNotices = notices.filter { it.category == getString(R.string.notification_ticket) }
            // When no ticket entry has read equal to "0", the whole Ticket category is marked
            // read. For example, three ticket entries all with read "1" trigger markAsRead, while
            // a single "0" among them skips it. An empty ticket list also triggers the call.
            val notReadTicketNotices = notices.filter { it.category == getString(R.string.notification_ticket) && it.read == "0" }
            if (notReadTicketNotices.isEmpty()) {
                (requireActivity() as NotificationActivity).markAsRead(listOf(NotificationCategoryType.Ticket))
            }
            // A new adapter is created on each emission; the click lambda receives the tapped
            // NotificationData as it.
            noticeList.adapter = NotificationAdapter(requireContext(), ticketNotices) {
                    // The message is marked read before the detail opens.
                    PopinfoMessageProvider.markAsRead(requireContext(), it.id)
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out,
                        )
                        .add(
                            R.id.notification_content,
                            NotificationDetailFragment().apply {
                                // No "fromNotice" flag is passed, so the detail fragment expects
                                // NotificationActivity and pops the back stack when closed.
                                arguments = bundleOf(
                                    "notification_data" to it
                                )
                            }
                        )
                        .addToBackStack(null)
                        .commit()
            }

            // The placeholder depends only on whether any ticket entries exist, read or not.
            noticeEmpty.visibility = if (ticketNotices.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Closing this tab closes the whole activity rather than popping a back stack entry.
     */
    override fun onReady() {
        requireActivity().finish()
    }

    override fun requiresActivityCallback(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        AdjustConstants.addAdjustEvent(context, "notice_ticket_screen", arrayOf(),
            NotificationTicketFragment::class.java.simpleName, true)
    }

    /**
     * Unregisters before super.onDestroyView so that no listener keeps pointing at this fragment
     * after its view is gone; the field is cleared so the guard in initViews starts fresh.
     */
    override fun onDestroyView() {
        backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

}
