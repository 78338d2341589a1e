/*
 * Shows the topics tab, using the same flow as the ticket tab but keeping entries whose category
 * matches either the news or the reading string resource. initViews registers a back stack
 * listener, attaches an observer to the host NotificationActivity's notificationList, and then
 * asks the activity to load notifications, so results arrive through that observer. Taps mark the
 * message read and add a NotificationDetailFragment above this one. onResume logs a screen event
 * and resets DataRepository.lastTopicsClickTime to 0. The host must be NotificationActivity, or
 * the casts throw.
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
import jp.jallanor.models.notification.NotificationData
import jp.quavalor.popinfo.sdk.PopinfoMessageProvider
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

class NotificationTopicsFragment : BaseFragment() {
    lateinit var noticeList: RecyclerView
    lateinit var noticeEmpty: FrameLayout
    private lateinit var settingsButton: TextView
    private var backStackListener: NotificationBackStackListener? = null

    override val layoutId: Int? = R.layout.fragment_notification_topics

    override fun initViews() {
        settingsButton = requireView().findViewById(R.id.to_notification_setting_button)
        noticeList = requireView().findViewById(R.id.notice_list)
        noticeEmpty = requireView().findViewById(R.id.notice_empty)

        // Registers a back stack listener on the parent fragment manager
        backStackListener = NotificationBackStackListener(this, 1).also {
            parentFragmentManager.addOnBackStackChangedListener(it)
        }

        noticeList.layoutManager =
            LinearLayoutManager(requireContext())

        settingsButton.setOnClickListener {
            val context = requireContext()
            AdjustConstants.addAdjustEvent(context, AdjustConstants.PUT_ON_NOTICE_SETTING_BUTTON, arrayOf(),
                NotificationTopicsFragment::class.java.simpleName, true)
            val curActivity = requireActivity() as NotificationActivity
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out,
                )
                .add(
                    R.id.notification_content,
                    NotificationSettingFragment().apply {
                        // The activity's notificationSettings object is passed as it is, so the
                        // setting screen can receive null here, unlike the ticket tab, which
                        // always builds a non-null object.
                        arguments = bundleOf(
                            "notification_settings" to curActivity.notificationSettings
                        )
                    }
                )
                .addToBackStack(null)
                .commit()
        }

        val curActivity = requireActivity() as NotificationActivity
        // This observer is attached before loadNotifications is called at the end of initViews,
        // and each emission replaces the adapter.
        curActivity.notificationList.observe(viewLifecycleOwner) { notices ->
            val topicsNotices = notices.filter { isTopics(it) }
            // If no news or reading entry has read equal to "0", including when there are no
            // topics at all, the Topics category is marked read. For example, entries with read
            // "1" and "1" trigger the call, while "1" and "0" do not.
            val notReadTopicsNotices = notices.filter { isTopics(it) && it.read == "0" }
            if (notReadTopicsNotices.isEmpty()) {
                (requireActivity() as NotificationActivity).markAsRead(listOf(NotificationCategoryType.Topics))
            }
            noticeList.adapter = NotificationAdapter(requireContext(), topicsNotices) {
                    // The message is marked read by its id before the detail is added; the detail
                    // gets no "fromNotice" flag, so closing it pops the back stack.
                    PopinfoMessageProvider.markAsRead(requireContext(), it.id)
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out,
                        )
                        .add(
                            R.id.notification_content,
                            NotificationDetailFragment().apply {
                                arguments = bundleOf(
                                    "notification_data" to it
                                )
                            }
                        )
                        .addToBackStack(null)
                        .commit()
            }

            // The placeholder shows only when there are no topic entries at all, read or unread.
            noticeEmpty.visibility = if (topicsNotices.isEmpty()) View.VISIBLE else View.GONE
        }
        (requireActivity() as NotificationActivity).loadNotifications()
    }

    /** News and articles share this tab. */
    private fun isTopics(notice: NotificationData) =
        notice.category == getString(R.string.search_type_news) || notice.category == getString(R.string.search_type_reading)

    /**
     * Closing this tab finishes the hosting activity.
     */
    override fun onReady() {
        requireActivity().finish()
    }

    override fun requiresActivityCallback(): Boolean {
        return true
    }

    /**
     * Removes the listener that initViews added, so none stays registered after the view is gone.
     */
    override fun onDestroyView() {
        backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        AdjustConstants.addAdjustEvent(context, "notice_topics_screen", arrayOf(),
            NotificationTopicsFragment::class.java.simpleName, true)
        // Runs on every resume, after the screen event has been logged.
        DataRepository.lastTopicsClickTime = 0
    }

}
