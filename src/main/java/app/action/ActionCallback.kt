/*
 * Routes one incoming value to the screen or view model it belongs to, with the integer `type`
 * choosing the branch that casts `target` and `value` to the types that branch expects. Several
 * branches switch a progress view on or off. Others start activities or push fragments into
 * `R.id.nav_host_fragment`, or push results and errors into view models. The dynamic-link branch
 * reads and writes shared flags on `DataRepository`, so its result depends on what other code has
 * set there. Nothing checks the type/target/value pairing up front, so a mismatch only fails, as a
 * cast exception, when the callback is invoked.
 */
package app.action

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import gb.CallbackDispatcher
import jp.quavalor.popinfo.sdk.PopinfoMessageProvider
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.features.account.interest.InterestSetting1Fragment
import jp.jallanor.features.account.interest.InterestSetting2Fragment
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.coupon.NoticeCouponListActivity
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.dynamic_link.DynamicLinkReceiveActivity
import jp.jallanor.features.home.HomeViewModel
import jp.jallanor.features.home.collection.MyBestViewModel
import jp.jallanor.features.info.InfoFragment
import jp.jallanor.features.info.news.InfoNewsListTopFragment
import jp.jallanor.features.info.news.NewsListViewModel
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.info.news.detail.NewsDetailViewModel
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.features.info.reading.InfoReadingTopViewModel
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification.CouponFragment
import jp.jallanor.features.notification.NoticeCouponDetailedActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.notification.NotificationAdapter
import jp.jallanor.features.notification.NotificationTicketFragment
import jp.jallanor.features.notification.NotificationTopicsFragment
import jp.jallanor.features.notification_setting.NotificationTypeSettingViewModel
import jp.jallanor.features.performance_star.performance.PerformanceAdapter
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.features.performance_star.star.PerformanceGroupListViewModel
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListViewModel
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.reading.ReadingFragmentActions
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.features.recommend.GroupItem
import jp.jallanor.features.recommend.RecommendSetting2Fragment
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.models.GroupsResponseModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.Utils
import jp.jallanor.utils.newsIsPastTwoWeeks
import jp.jallanor.views.CommonDialog
import app.performance.adapters.PerformerGroupAdapter
import reading.adapters.RoleAssignmentAdapter
import app.sdk.event.EventManager

/**
 * A function object taking one nullable value. Each instance keeps its `target` and `type` for its
 * whole life, and every call with it goes to the same branch.
 */
class ActionCallback(
    val target: Any?,
    val type: Int
) : (Any?) -> Unit {

    /**
     * Every branch casts before doing any work. A wrong or null `value` throws at the cast, and
     * nothing in this call changes before it. Casts to generic lists only check that the value is
     * a `List`, so a bad element fails later, when it is read.
     */
    override fun invoke(value: Any?) {
        when (type) {
            0 -> { // From AccountActivity
                // A non-null `LoadingType` is required, because a null value fails this cast.
                val loadingState = value as DataRepository.LoadingType
                val activity = target as AccountActivity
                when (loadingState) {
                    // `GONE` rather than `INVISIBLE`, so the hidden progress view takes up no
                    // layout space.
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.visibility = android.view.View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.visibility = android.view.View.GONE
                }
            }
            1 -> { // From DynamicLinkReceiveActivity
                // Cast to a nullable type, so a null value skips link parsing but still runs the
                // routing below, using whatever link fields `DataRepository` already holds.
                val pendingDynamicLinkData = value as PendingDynamicLinkData?
                if (pendingDynamicLinkData != null) {
                    // When the link is null, all three content fields are reset to empty strings,
                    // which clears any values left by an earlier link.
                    val deepLink: Uri? = pendingDynamicLinkData.link
                    // A missing query parameter becomes an empty string. For example,
                    // `?content_type=x&content_id=5` leaves type "x", id "5" and url "".
                    DataRepository.dynamicLinkType = deepLink?.getQueryParameter("content_type") ?: ""
                    DataRepository.dynamicLinkId = deepLink?.getQueryParameter("content_id") ?: ""
                    DataRepository.dynamicLinkContentUrl = deepLink?.getQueryParameter("content_url") ?: ""
                }

                // The link fields are written before this cast, so they are stored even if
                // `target` then turns out to be the wrong type.
                val activity = target as DynamicLinkReceiveActivity
                // This check runs before isHandlingDynamicLink. With no data the splash is started
                // even if a link was already being handled, and hasPendingDynamicLink is set first so
                // the splash can read it.
                if (DataRepository.dataList.isEmpty()) {
                    DataRepository.hasPendingDynamicLink = true
                    activity.startActivity(Intent(activity, SplashActivity::class.java))
                    activity.finish()
                    return
                }

                // When a link is already being handled, the newly parsed fields stay in
                // `DataRepository`, but no routing happens and this activity just closes.
                if (DataRepository.isHandlingDynamicLink) {
                    activity.finish()
                    return
                }

                // isResetRequired wins over isAppActive. It clears the pending navigation type, id
                // and url and drops hasPendingNavigation before finishing, so nothing is replayed afterwards.
                if (DataRepository.isResetRequired) {
                    DataRepository.hasPendingDynamicLink = true
                    DataRepository.pendingNavigationType = ""
                    DataRepository.pendingNavigationId = ""
                    DataRepository.pendingNavigationUrl = ""
                    DataRepository.hasPendingNavigation = false
                    activity.finish()
                } else if (DataRepository.isAppActive) {
                    // With the app active, this only records that a link is pending and closes. No
                    // new activity is started from here.
                    DataRepository.hasPendingDynamicLink = true
                    activity.finish()
                } else {
                    // The remaining case is reset not required, app not active and no link in
                    // progress. Only then does this branch start `DynamicLinkActivity`.
                    activity.startActivity(Intent(activity, DynamicLinkActivity::class.java))
                    activity.finish()
                }
                return
            }
            2 -> { // From BaseActivity
                // True shows the progress dialog. False dismisses it and drops the reference, so a
                // second false does nothing because of the safe call.
                val show = value as Boolean
                val activity = target as BaseActivity
                if (show) {
                    activity.showProgress()
                } else {
                    activity.progressDialog?.dismiss()
                    activity.progressDialog = null
                }
            }
            3 -> { // From InterestSetting1Fragment
                val list = value as List<GroupItem>
                // Any selected group cancels the "none" choice. The flag and both of its controls
                // are cleared together, so they stay in agreement.
                if (list.firstOrNull {
                        it.selected
                    } != null) {
                    (target as InterestSetting1Fragment).let {
                        it.viewModel.isNoneSelected = false
                        it.recommendNone.isSelected = false
                        it.noneCheckbox.isChecked = false
                    }
                }
                // After the block above, `isNoneSelected` can only still be true when no group is
                // selected. For example, no groups selected with none ticked enables Next, while
                // an empty list with none unticked disables it.
                if (list.firstOrNull {
                        it.selected
                    } != null || (target as InterestSetting1Fragment).viewModel.isNoneSelected) {
                    (target as InterestSetting1Fragment).let {
                        // Clickable, enabled and focusable are always set together, so the button
                        // never ends up half enabled.
                        it.nextButton.isClickable = true
                        it.nextButton.isEnabled = true
                        it.nextButton.isFocusable = true
                    }
                }
                else {
                    (target as InterestSetting1Fragment).let {
                        it.nextButton.isClickable = false
                        it.nextButton.isEnabled = false
                        it.nextButton.isFocusable = false
                    }
                }
            }
            4 -> { // From InterestSetting2Fragment
                val success = value as Boolean
                val activity = target as InterestSetting2Fragment
                if (success) {
                    // `requireActivity` throws if the fragment is detached, and the host must be
                    // an `AccountActivity` or this cast fails.
                    if ((activity.requireActivity() as AccountActivity).fromInterestsSetting)
                        (activity.requireActivity() as AccountActivity).finish()
                    else
                        activity.findNavController()
                            .navigate(ActionOnlyNavDirections(R.id.action_interest_setting_2_to_top))
                } else {
                    // On failure the user gets the common error dialog with one close button. No
                    // retry is offered, and no navigation happens.
                    CommonDialog().title(activity.getString(R.string.error_title_common))
                        .message(activity.getString(R.string.error_message_common))
                        .positiveTitle(activity.getString(R.string.common_button_close_all))
                        .show(activity.parentFragmentManager)
                }
            }
            5 -> { // From NoticeSettingFragment
                val success = value as Boolean
                val activity = target as NoticeSettingFragment
                // The result is only handled when `updateNoticeLayouts` returns true. When it
                // returns false, success and failure are both dropped.
                if (activity.updateNoticeLayouts()) {
                    if (success) {
                        // On success the settings are bound to the layouts that were just updated
                        // above.
                        activity.bindSettings()
                    } else {
                        activity.errorPage.visibility = View.VISIBLE
                        activity.errorTitle.text =
                            activity.getString(R.string.error_title_common)
                        activity.errorMessage.text =
                            activity.getString(R.string.error_message_common)
                        // Each failure replaces the click listener, so repeated errors still leave
                        // a single retry action that re-runs loadUserSegments.
                        activity.errorRetryButton.setOnClickListener {
                            activity.loadUserSegments()
                        }
                    }
                }
            }
            6 -> { // From NoticeCouponListActivity
                // Same START/FINISH mapping as type 0, applied to this activity's progress view.
                val loadingState = value as DataRepository.LoadingType
                val activity = target as NoticeCouponListActivity
                when (loadingState) {
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.visibility = android.view.View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.visibility = android.view.View.GONE
                }
            }
            7 -> { // From HomeViewModel
                // Only a `Result.Error` passes this cast. Any other result throws before the
                // loading flag is cleared.
                val result = value as Result.Error
                (target as HomeViewModel).loadingState.value = false
            }
            8 -> { // From MyBestViewModel
                // Needs a `Result.Error` as well. The view model's own `hideLoading` ends the
                // loading state.
                val result = value as Result.Error
                (target as MyBestViewModel).hideLoading()
            }
            9 -> { // From InfoNewsListTopFragment
                val news = value as NewsResponseModel.News
                // The news URL is parsed first, and its type decides the route: anything other
                // than `NEWS` opens a performance information tab, while `NEWS` opens the article
                // screen.
                val newsUrlModel = Utils.getNewsUrlModel(news.url)
                if (newsUrlModel.type != Constants.NewsUrlType.NEWS) {
                    val fragment = (target as InfoNewsListTopFragment).parentFragment
                    // The fragment can only be opened through an `InfoFragment` parent. Any other
                    // parent makes the tap do nothing.
                    if (fragment !is InfoFragment) return
                    val revueId = newsUrlModel.revueId
                    val tab = newsUrlModel.type.tab
                    val informationFragment = PerformanceInformationFragment()
                    // The tab comes from the parsed URL type, and `NEED_POP_BACKSTACK` is always
                    // true on this route.
                    informationFragment.arguments = Bundle().apply {
                        putString("revueId", revueId)
                        putBoolean("NEED_POP_BACKSTACK", true)
                        putString("revue_detailed_tab", tab)
                    }
                    // The transaction goes through the parent fragment's manager, replacing the
                    // host container. Adding it to the back stack lets Back return to the info
                    // screen.
                    fragment.parentFragmentManager.beginTransaction().apply {
                        replace(R.id.nav_host_fragment, informationFragment)
                        addToBackStack(null)
                        setReorderingAllowed(true)
                        commit()
                    }
                } else {
                    val activity = target as InfoNewsListTopFragment
                    val intent = Intent(activity.requireContext(), NewsDetailActivity::class.java)
                    // The whole news object is passed under `PARAM_DATA`, rather than just its id
                    // or URL.
                    intent.putExtra("PARAM_DATA", news)
                    activity.requireActivity().startActivity(intent)
                }
            }
            10 -> { // From NewsListViewModel
                val list = value as NewsResponseModel
                // A null news list becomes empty, so applyFilters always receives a list.
                (target as NewsListViewModel).allNews = list.news ?: listOf()
                // `target` is a `val`, so the cast on the line above smart-casts it here and no
                // second cast is needed.
                target.applyFilters()
            }
            11 -> { // From NewsDetailViewModel
                val result = value as Result.Error
                (target as NewsDetailViewModel).let {
                    // The error is wrapped in an `Event` and posted before the loading dialog is
                    // hidden.
                    it.errorEvent.value = Event(result)
                    it.hideLoadingDialog()
                }
            }
            12 -> { // From InfoReadingTopFragment
                val materialId = value as String
                val activity = target as InfoReadingTopFragment
                // The list's scroll state is saved before navigating away. It is saved even when
                // the early return below happens, and it is null if the list has no layout
                // manager.
                activity.listState = activity.list.layoutManager?.onSaveInstanceState()
                val fragment = activity.parentFragment
                // Without an `InfoFragment` parent, only the scroll state above is saved and no
                // navigation happens.
                if (fragment !is InfoFragment) return
                val readingFragment = ReadingFragment()
                readingFragment.arguments = Bundle().apply {
                    // Only the material id is handed over, under `ARG_READING_MATERIAL_ID`.
                    // `ReadingFragment` gets every other piece of data on its own.
                    putString("ARG_READING_MATERIAL_ID", materialId)
                }
                fragment.parentFragmentManager.beginTransaction().apply {
                    replace(R.id.nav_host_fragment, readingFragment)
                    addToBackStack(null)
                    setReorderingAllowed(true)
                    commit()
                }
            }
            13 -> { // From InfoReadingTopViewModel
                // The cast needs a `Result.Error`. Only the loading indicator is hidden.
                val result = value as Result.Error
                (target as InfoReadingTopViewModel).hideLoading()
            }
            14 -> { // From NoticeReceiveActivity
                val loadingState = value as DataRepository.LoadingType
                val activity = target as NoticeReceiveActivity
                when (loadingState) {
                    // Same START/FINISH mapping as type 0, applied to this activity's progress
                    // view.
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.visibility = android.view.View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.visibility = android.view.View.GONE
                }
            }
            15 -> { // From NotificationActivity
                val loadingState = value as DataRepository.LoadingType
                val activity = target as NotificationActivity
                when (loadingState) {
                    // Same START/FINISH mapping as type 0, applied to this activity's progress
                    // view.
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.visibility = android.view.View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.visibility = android.view.View.GONE
                }
            }
            16 -> { // From CouponFragment
                val entity = value as NotificationData
                val activity = target as CouponFragment
                // Observers of `readMessageResult` registered with the host activity are removed
                // before the message is marked read and the detail screen opens.
                ApiRepository.readMessageResult.removeObservers(activity.requireActivity())
                // The message is marked read by the entity's own id.
                PopinfoMessageProvider.markAsRead(activity.requireContext(), entity.id)
                // The logged event takes its id from `DataRepository.contentId`, not from the
                // entity that was tapped.
                EventManager.addEvent(
                    activity.requireContext(),
                    "_S.detail.appear",
                    EventManager.encodeParam("id", DataRepository.contentId)
                )
                val intent = Intent(activity.requireActivity(), NoticeCouponDetailedActivity::class.java)
                // The whole notification entity goes to the detail activity under
                // `COUPON_NOTICE_DETAILED_DATA`.
                intent.putExtra("COUPON_NOTICE_DETAILED_DATA", entity)
                activity.startActivity(intent)
            }
            17 -> { // From NotificationTicketFragment
                val items = value as List<NotificationData>
                val fragment = (target as NotificationTicketFragment)
                // An item is kept only when its category matches the ticket string and
                // `newsIsPastTwoWeeks` accepts its time. Both conditions must hold.
                val items1 = (items.filter {
                    it.category == fragment.getString(R.string.notification_ticket) && newsIsPastTwoWeeks(it.time)
                })
                fragment.apply {
                    // The empty view and the list's visibility follow the filtered list, so
                    // exactly one of them is visible; the adapter follows the unfiltered one.
                    noticeEmpty.visibility = if (items1.isEmpty()) View.VISIBLE else View.GONE
                    noticeList.visibility = if (items1.isNotEmpty()) View.VISIBLE else View.GONE
                    // The adapter is only replaced when the unfiltered input has entries, and it
                    // is given the filtered list. For example, three items with no tickets set an
                    // empty adapter and hide the list. Empty input keeps the old adapter but hides
                    // the list.
                    if (items.isNotEmpty()) noticeList.adapter = NotificationAdapter(requireContext(), items1,
                        CallbackDispatcher(fragment, 14)
                    )
                }
            }
            18 -> { // From NotificationTopicsFragment
                val items = value as List<NotificationData>
                val fragment = (target as NotificationTopicsFragment)
                // An item is kept if its category is either reading or news, and it must also pass
                // the two-week time check.
                val items1 = (items.filter {
                    (it.category == fragment.getString(R.string.search_type_reading) || it.category == fragment.getString(R.string.search_type_news)) && newsIsPastTwoWeeks(it.time)
                })
                fragment.apply {
                    noticeEmpty.visibility = if (items1.isEmpty()) View.VISIBLE else View.GONE
                    // Same rule as the ticket branch: the empty view and list visibility use the
                    // filtered items, while the adapter uses the full list.
                    noticeList.visibility = if (items1.isNotEmpty()) View.VISIBLE else View.GONE
                    // Same replacement rule as the ticket branch, with the filtered list passed to
                    // the adapter and code 15 given to `CallbackDispatcher`.
                    if (items.isNotEmpty()) noticeList.adapter = NotificationAdapter(requireContext(), items1, CallbackDispatcher(fragment, 15))
                }
            }
            19 -> { // From NotificationTypeSettingViewModel
                val results = value as GetCollectionListResponseModel
                // The response is stored on the shared repository before the login-required event
                // fires, so anything reacting to the event can already read it.
                DataRepository.collectionListResponse = results
                (target as NotificationTypeSettingViewModel).loginRequiredEvent.value = Event(Unit)
            }
            20 -> { // From PerformanceFinishedFragment
                val items = value as List<RevuesResponseModel.Revue>
                (target as PerformanceFinishedFragment).apply {
                    // The empty view and the list are always opposites. Unlike the notification
                    // branches, the adapter is replaced even when the list is empty.
                    performanceFinishedListEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    performanceFinishedList.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
                    performanceFinishedList.adapter = PerformanceAdapter(requireContext(), items, CallbackDispatcher(this, 19))
                }
            }
            21 -> { // From PerformanceGroupListViewModel
                val results = value as GroupsResponseModel
                (target as PerformanceGroupListViewModel).let {
                    // Loading is hidden before the groups are published, so observers get the data
                    // after the indicator is gone.
                    it.hideLoading()
                    it.groups.value = Event(results)
                }
            }
            22 -> { // From PerformanceStarListViewModel
                val results = value as StarResponseModel
                (target as PerformanceStarListViewModel).let {
                    it.hideLoading()
                    // Same order as type 21: loading is hidden first, then the stars are posted
                    // wrapped in an `Event`.
                    it.stars.value = Event(results)
                }
            }
            23 -> { // From RecommendSetting2Fragment
                val success = value as Boolean
                val activity = target as RecommendSetting2Fragment
                if (success) {
                    // On success the view model finishes the questionnaire. The failure path shows
                    // the same error dialog as type 4.
                    activity.viewModel.onQuestionnaireDone(
                        activity.requireContext()
                    )
                } else {
                    CommonDialog().title(activity.getString(R.string.error_title_common))
                        .message(activity.getString(R.string.error_message_common))
                        .positiveTitle(activity.getString(R.string.common_button_close_all))
                        .show(activity.parentFragmentManager)
                }
            }
            24 -> { // From MainActivity
                val loadingState = value as DataRepository.LoadingType
                val activity = target as MainActivity
                when (loadingState) {
                    // Same START/FINISH mapping as type 0, applied to the main activity's progress
                    // view.
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.visibility = android.view.View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.visibility = android.view.View.GONE
                }
            }
            25 -> { // From PerformerGroupAdapter
                val performerName = value as String
                (target as PerformerGroupAdapter).onPerformerClick.invoke(performerName)
            }
            26 -> { // From ReadingFragmentActions
                // A star-projected list accepts a list of any element type, so the elements are
                // only checked by the receiver.
                val sentences = value as List<*>
                (target as ReadingFragmentActions).invoke(sentences)
            }
            27 -> { // From ReadingFragmentCallback
                // The id is forwarded unchanged to the callback.
                val id = value as String
                (target as ReadingFragmentCallback).invoke(id)
            }
            28 -> { // From ReadingFragmentCallback
                // Same handling as type 27: the id is cast to a string and passed to a
                // `ReadingFragmentCallback`.
                val id = value as String
                (target as ReadingFragmentCallback).invoke(id)
            }
            else -> { // From RoleAssignmentAdapter
                // This branch catches every type not matched above, including negative numbers and
                // anything above 28, so each of those must pair a `RoleAssignmentAdapter` with a
                // string.
                val name = value as String
                (target as RoleAssignmentAdapter).listener.invoke(name)
            }
        }
    }
}
