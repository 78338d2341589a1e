package jp.jallanor.features.notification

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

class NotificationTopicsFragment : BaseFragment() {
    private lateinit var noticeList: RecyclerView
    private lateinit var emptyView: FrameLayout
    private lateinit var settingsButton: TextView

    override fun getLayoutId(): Int? {
        return R.layout.fragment_notification_topics
    }

    override fun initViews() {
        settingsButton = requireView().findViewById(R.id.to_notification_setting_button)
        noticeList = requireView().findViewById(R.id.notice_list)
        emptyView = requireView().findViewById(R.id.notice_empty)

        // Registers a back stack listener on the parent fragment manager
        parentFragmentManager.o.add(NotificationBackStackListener(this, 1))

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
                        // Passes the activity's settings object as it is, including null when none
                        // are held.
                        arguments = bundleOf(
                            "notification_settings" to curActivity.notificationSettings
                        )
                    }
                )
                .addToBackStack(null)
                .commit()
        }

        val curActivity = requireActivity() as NotificationActivity
        // Bound to the view lifecycle. It reruns on every list update and rebuilds the adapter
        // each time.
        curActivity.notificationList.e(viewLifecycleOwner) { notices ->
            val topicsNotices = notices.filter { it.category == NotificationCategoryType.Topics }
            // Once no topics item is unread, including an empty list, the whole topics category is
            // marked read.
            val notReadTopicsNotices = notices.filter { it.category == NotificationCategoryType.Topics && !it.readFlag }
            if (notReadTopicsNotices.isEmpty()) {
                (requireActivity() as NotificationActivity).markAsRead(listOf(NotificationCategoryType.Topics))
            }
            noticeList.adapter = NoticeListAdapter(notices = topicsNotices).apply {
                // The item is marked read before the detail screen opens.
                onItemClick = {
                    NotificationRepository.markAsRead(it)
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
            }

            // Driven by the filtered topics list only.
            emptyView.visibility = if (topicsNotices.isEmpty()) View.VISIBLE else View.GONE
        }
        (requireActivity() as NotificationActivity).loadNotifications()
    }

    override fun onReady() {
        requireActivity().finish()
    }

    override fun requiresActivityCallback(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        AdjustConstants.addAdjustEvent(context, "notice_topics_screen", arrayOf(),
            NotificationTopicsFragment::class.java.simpleName, true)
        // Cleared every time this tab resumes, after the screen event is logged.
        DataRepository.updateTime = 0
    }

}
