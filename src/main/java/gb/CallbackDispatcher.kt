/*
 * Routes one callback to one of many unrelated screen and view-model handlers. The constructor
 * fixes a target and an integer selector, and each call casts the incoming argument and the target
 * to the types that selector's branch expects, then runs that branch. Because the class is itself
 * a (Any?) -> Unit, an instance can be handed to any code that takes a one-argument listener, and
 * invoke forwards every call to dispatch. Branches share no state in this class; they read and
 * write singletons such as DataRepository and ApiRepository. A selector, target and argument that
 * don't match throw ClassCastException at the first cast in the branch.
 */
package gb

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.action.ActionCallback
import app.action.DeferredAction
import jp.quavalor.popinfo.sdk.PopinfoMessageProvider
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.base.DialogClickListener
import jp.jallanor.base.MultiActionClickListener
import jp.jallanor.features.account.interest.InterestSetting1Fragment
import jp.jallanor.features.account.interest.InterestSetting2Fragment
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.collection_transition.CollectionTransitionViewModel
import jp.jallanor.features.coupon.CouponListFragment
import jp.jallanor.features.dynamic_link.DynamicLinkActivity
import jp.jallanor.features.home.adapters.HomeTopAdapter
import jp.jallanor.features.home.collection.CollectionViewModel
import jp.jallanor.features.info.NewsListFragment
import jp.jallanor.features.info.news.InfoNewsListTopFragment
import jp.jallanor.features.info.news.NewsListAdapter
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.notification.CouponFragment
import jp.jallanor.features.notification.NoticeCouponDetailedActivity
import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.notification.NotificationAdapter
import jp.jallanor.features.notification.NotificationDetailFragment
import jp.jallanor.features.notification.NotificationTicketFragment
import jp.jallanor.features.notification.NotificationTopicsFragment
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.notification_setting.NotificationTypeSettingFragment
import jp.jallanor.features.notification_setting.NotificationTypeSettingViewModel
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedFragment
import jp.jallanor.features.performance_star.star.PerformanceGroupListTopFragment
import jp.jallanor.features.performance_star.star.PerformanceGroupListViewModel
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListFragment
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListViewModel
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.reading.ReadingFragmentActions
import jp.jallanor.features.recommend.GroupAdapter
import jp.jallanor.features.recommend.RecommendItem
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.features.search.SearchViewModel
import jp.jallanor.models.GetMemberIdResponseModel
import jp.jallanor.models.GroupsResponseModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.models.StarResponseModel
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.models.pocket.NewsUrlModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.repositories.DataRepository.LoadingType
import jp.jallanor.utils.Constants.NewsUrlType
import jp.jallanor.utils.Event
import jp.jallanor.utils.Utils
import jp.jallanor.utils.newsIsPastTwoWeeks
import jp.jallanor.views.CommonDialog
import kotlin.NoWhenBranchMatchedException
import app.performance.adapters.PerformanceTabsAdapter
import app.sdk.event.EventManager

/**
 * Both target and selector are fixed at construction, so an instance always runs the same branch
 * and only arg changes between calls. A selector outside 0 to 28, negatives included, runs the
 * else branch.
 */
class CallbackDispatcher(val target: Any, val selector: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // The value dispatch returns is dropped here, so selector 7's Boolean is seen only by
        // callers that call dispatch directly.
        dispatch(arg)
    }

    /** The branch's result: Unit, or the match of selector 7. */
    fun dispatch(arg: Any?): Any {
        // Each branch uses unchecked `as` casts on target and arg. In most branches the casts come
        // before any side effect, so a wrong type changes nothing. Selector 6 calls
        // DataRepository.onLoadingFinished before its cast, so that call happens even when target
        // has the wrong type.
        when (selector) {
            0 -> {
                // A null arg, or any LoadingType other than START_LOADING or FINISH_LOADING, throws
                // NoWhenBranchMatchedException.
                val loadingType = arg as LoadingType?
                val infoText = target as DynamicLinkActivity
                when (loadingType) {
                    LoadingType.START_LOADING -> {
                        // VISIBLE shows the progress view while loading. GONE below also removes
                        // it from layout, so the views around it reflow when loading ends.
                        infoText.loadingProgress.visibility = View.VISIBLE
                    }
                    LoadingType.FINISH_LOADING -> {
                        infoText.loadingProgress.visibility = View.GONE
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            1 -> {
                // arg must be a non-null Int index of a page. It is passed to setCurrentItem with
                // false as the second argument, which asks for a jump without a smooth scroll.
                val newsIndex = arg as Int
                val adapter = target as HomeTopAdapter.TopViewHolder
                adapter.imagePager.setCurrentItem(newsIndex, false)
                return Unit
            }
            2 -> {
                // requireContext throws if the fragment is not attached, so this branch must only
                // run while the fragment is attached.
                val fragment = target as InterestSetting1Fragment
                // arg is ignored. The adapter is rebuilt from viewModel.interestItems on every
                // call.
                fragment.recommendGroupList.adapter = GroupAdapter(fragment.requireContext(), fragment.viewModel.interestItems)
                return Unit
            }
            3 -> {
                val allSelectedGroupList = arg as List<RecommendItem>
                val fragment = target as InterestSetting2Fragment
                // Only whether some item is selected matters, and firstOrNull stops at the first
                // match. Example: selected flags [false, true, false] enable the button, while an
                // empty list or all false disables it.
                val selectedItem = allSelectedGroupList.firstOrNull { m -> m.selected }
                // Clickable, enabled and focusable are always set together to the same value, so
                // the button never responds to taps or takes focus while no group is selected.
                if (selectedItem == null) {
                    // No group is selected.
                    fragment.nextButton.isClickable = false
                    fragment.nextButton.isEnabled = false
                    fragment.nextButton.isFocusable = false
                } else {
                    fragment.nextButton.isClickable = true
                    fragment.nextButton.isEnabled = true
                    fragment.nextButton.isFocusable = true
                }
                return Unit
            }
            4 -> {
                val isUpdateSuccess = arg as Boolean
                val fragment = target as NoticeSettingFragment
                // true closes this settings screen by popping the navigation back stack. false
                // leaves the screen in place and shows an error dialog with a retry button and a
                // close button.
                if (isUpdateSuccess) {
                    val start = fragment.findNavController()
                    start.popBackStack()
                } else {
                    // The dialog's buttons get listeners built from the fragment and a number:
                    // MultiActionClickListener with 2 for the positive button and
                    // DialogClickListener with 1 for the negative one. What each number runs is
                    // decided inside those listener classes. The dialog is shown through
                    // parentFragmentManager.
                    CommonDialog()
                        .title(fragment.getString(R.string.error_title_common))
                        .message(fragment.getString(R.string.error_message_common))
                        .positiveTitle(fragment.getString(R.string.error_button_retry))
                        .onPositiveListener(MultiActionClickListener(fragment, 2))
                        .negativeTitle(fragment.getString(R.string.common_button_close_all))
                        .onNegativeListener(DialogClickListener(fragment, 1))
                        .show(fragment.parentFragmentManager)
                }
                return Unit
            }
            5 -> {
                // arg must be a non-null Result.Error. It is wrapped in an Event and posted to the
                // view model's generalErrorEvent, where observers of that view model receive it.
                val result = arg as Result.Error
                val collection = target as CollectionTransitionViewModel
                collection.generalErrorEvent.postValue(Event(result))
                return Unit
            }
            6 -> {
                // Loading is marked finished first, before the target is cast or the error page is
                // filled in.
                DataRepository.onLoadingFinished()
                val fragment = target as CouponListFragment
                fragment.errorPage.visibility = View.VISIBLE
                fragment.errorTitle.text = fragment.getString(R.string.error_title_common)
                fragment.errorMessage.text = fragment.getString(R.string.error_message_common)
                // Each tap on retry calls loadCouponList again. This branch only shows the error
                // page and fills in its texts. Nothing here hides the page again.
                fragment.errorRetryButton.setOnClickListener { fragment.loadCouponList() }
                return Unit
            }
            7 -> {
                // A target that is not a String throws ClassCastException. Example: with target
                // "a/b", a news item whose url is "a/b" gives true and any other url gives false.
                val model = arg as NewsResponseModel.News
                // This is the only branch that returns a Boolean rather than Unit.
                // It is true exactly when the news item's url equals the target string, so the
                // dispatcher can serve as a match predicate.
                return model.url == target as String
            }
            8 -> {
                val collectionViewModel = target as CollectionViewModel
                collectionViewModel.hideLoading()
                return Unit
            }
            9 -> {
                val news = arg as NewsResponseModel.News
                // getNewsUrlModel turns the news url into a model with a type and a revue id. Type
                // NEWS opens the news detail activity. Any other type opens
                // PerformanceInformationFragment for that revue id, on the tab given by the type.
                val url = Utils.getNewsUrlModel(news.url)
                val newsType = NewsUrlType.NEWS
                val fragment = target as NewsListFragment
                if (url.type == newsType) {
                    val intent = Intent(fragment.requireContext(), NewsDetailActivity::class.java)
                    // The whole news object goes into the PARAM_DATA extra, so
                    // NewsResponseModel.News must be a type that an Intent extra accepts for this
                    // call to compile.
                    intent.putExtra("PARAM_DATA", news)
                    fragment.requireActivity().startActivity(intent)
                } else {
                    val revueId = url.revueId
                    val initTab = url.type.tab

                    val popinfoBaseMessageViewBase = PerformanceInformationFragment()

                    val performanceInformation = Bundle()
                    performanceInformation.putString("revueId", revueId)
                    // Arguments are passed under plain string keys. A misspelt key leaves the
                    // expected key absent, and the compiler can't catch it.
                    performanceInformation.putBoolean("NEED_POP_BACKSTACK", true)
                    performanceInformation.putString("revue_detailed_tab", initTab)
                    popinfoBaseMessageViewBase.setArguments(performanceInformation)

                    val fragmentManager = fragment.parentFragmentManager

                    val transaction = fragmentManager.beginTransaction()

                    // replace swaps whatever sits in nav_host_fragment for the new fragment.
                    // addToBackStack(null) records the swap, so Back brings the previous fragment
                    // back.
                    transaction.replace(R.id.nav_host_fragment, popinfoBaseMessageViewBase)

                    transaction.addToBackStack(null)
                    // setReorderingAllowed lets the FragmentManager optimize the operations in
                    // this transaction. commit schedules the transaction rather than running it at
                    // once, so the new fragment is not yet in place when this branch returns.
                    transaction.setReorderingAllowed(true)
                    transaction.commit()
                }
                return Unit
            }
            10 -> {
                val newsList = arg as List<NewsResponseModel.News>
                val newsListTopFragment = target as InfoNewsListTopFragment
                // The list and the empty view always get opposite visibilities, both chosen by
                // whether newsList is empty.
                newsListTopFragment.recyclerView.visibility = if (newsList.isNotEmpty()) View.VISIBLE else View.GONE
                newsListTopFragment.newsListEmptyView.visibility =
                    if (newsList.isEmpty()) View.VISIBLE else View.GONE
                if (newsList.isNotEmpty()) {
                    // The layout manager state is saved before the adapter is swapped and restored
                    // after, so the scroll position carries over when the list is refreshed. When
                    // newsList is empty, the old adapter stays set but hidden.
                    val savedRecyclerLayoutState =
                        newsListTopFragment.recyclerView.layoutManager?.onSaveInstanceState()
                    newsListTopFragment.recyclerView.adapter =
                        NewsListAdapter(
                            newsListTopFragment.requireContext(),
                            newsList,
                            ActionCallback(newsListTopFragment, 9)
                        )
                    savedRecyclerLayoutState?.let {
                        newsListTopFragment.recyclerView.layoutManager?.onRestoreInstanceState(
                            it
                        )
                    }
                }
                return Unit
            }
            11 -> {
                val getMemberId = arg as GetMemberIdResponseModel
                // Unchecked cast: target must be a one-argument function. Only memberId is
                // forwarded, and the rest of the response is dropped. A CallbackDispatcher is
                // itself such a function, so one dispatcher can feed another.
                val onCallbackActionListener =
                    target as (Any?) -> Unit
                val memberId = getMemberId.memberId
                onCallbackActionListener(memberId)
                return Unit
            }
            12 -> {
                val notificationData = arg as NotificationData
                val noticeReceive = target as NoticeReceiveActivity
                // The category is read from DataRepository.contentType, not from
                // notificationData. The first category starts the coupon detail activity and then
                // finishes this one. The second opens the detail fragment. Any other category does
                // nothing, and the activity stays open.
                if (DataRepository.contentType == "【クーポン】") {
                    val intent =
                        Intent(noticeReceive, NoticeCouponDetailedActivity::class.java)
                    intent.putExtra("COUPON_NOTICE_DETAILED_DATA", notificationData)
                    noticeReceive.startActivity(intent)
                    noticeReceive.finish()
                } else if (DataRepository.contentType == "【チケット】") {
                    // If the activity is finishing or destroyed, this skips both markAsRead and
                    // the fragment transaction, and nothing happens.
                    if (!noticeReceive.isFinishing && !noticeReceive.isDestroyed) {
                        // The message is marked read by its id before the detail fragment is
                        // built.
                        PopinfoMessageProvider.markAsRead(noticeReceive, notificationData.id)
                        val popinfoBaseMessageViewBase = NotificationDetailFragment()
                        val data = Bundle()
                        data.putSerializable(
                            "notification_data",
                            notificationData
                        )
                        // fromNotice is set to true only on this path. Selector 14 opens the same
                        // detail fragment without it.
                        data.putBoolean("fromNotice", true)
                        popinfoBaseMessageViewBase.setArguments(data)
                        val fragmentManager = noticeReceive.supportFragmentManager

                        val transaction = fragmentManager.beginTransaction()

                        transaction.replace(R.id.nav_host_fragment, popinfoBaseMessageViewBase)

                        transaction.addToBackStack(null)
                        transaction.setReorderingAllowed(true)
                        transaction.commit()
                    }
                }
                return Unit
            }
            13 -> {
                val notificationList = arg as List<NotificationData>
                val couponFragment = target as CouponFragment
                // Only coupon-category items that pass newsIsPastTwoWeeks are kept. The empty view
                // and the list's visibility both follow this filtered list, so exactly one of
                // them is visible.
                val couponList = notificationList.filter {
                    it.category == couponFragment.getString(R.string.notification_coupon)
                            && newsIsPastTwoWeeks(it.time)
                }
                couponFragment.couponEmpty.visibility =
                    if (couponList.isEmpty()) View.VISIBLE else View.GONE
                couponFragment.couponList.visibility =
                    if (couponList.isNotEmpty()) View.VISIBLE else View.GONE
                if (notificationList.isNotEmpty()) {
                    couponFragment.couponList.adapter =
                        couponFragment.requireContext()
                            .let {
                                // The filtered items are copied into a new ArrayList for the
                                // adapter. Taps on rows are delivered through an ActionCallback
                                // built from this fragment and 16.
                                NotificationAdapter(
                                    it,
                                    ArrayList(couponList),
                                    ActionCallback(couponFragment, 16)
                                )
                            }
                }
                return Unit
            }
            14 -> {
                val notificationData = arg as NotificationData
                val config = ApiRepository.readMessageResult
                val ticketFragment = target as NotificationTicketFragment
                // removeObservers with the activity as owner drops every observer of
                // readMessageResult tied to that activity's lifecycle. This runs before the
                // message is marked read and the detail fragment opens.
                config.removeObservers(ticketFragment.requireActivity())
                PopinfoMessageProvider.markAsRead(
                    ticketFragment.requireContext(),
                    notificationData.id
                )
                // The analytics event carries DataRepository.contentId, not notificationData.id.
                // contentId must already hold the id of this item for the event to name it.
                EventManager.addEvent(
                    ticketFragment.requireContext(),
                    "_S.detail.appear",
                    EventManager.encodeParam("id", DataRepository.contentId)
                )
                val popinfoBaseMessageViewBase = NotificationDetailFragment()
                val detailData = Bundle()
                // Only the notification data is passed. Unlike selector 12, no fromNotice flag is
                // added.
                detailData.putSerializable("notification_data", notificationData)
                popinfoBaseMessageViewBase.setArguments(detailData)
                val fragmentManager = ticketFragment.parentFragmentManager

                val transaction = fragmentManager.beginTransaction()

                transaction.replace(R.id.nav_host_fragment, popinfoBaseMessageViewBase)

                transaction.addToBackStack(null)
                transaction.setReorderingAllowed(true)
                transaction.commit()
                return Unit
            }
            15 -> {
                val notificationData = arg as NotificationData
                val notificationTopicsFragment = target as NotificationTopicsFragment
                PopinfoMessageProvider.markAsRead(
                    notificationTopicsFragment.requireContext(),
                    notificationData.id
                )
                EventManager.addEvent(
                    notificationTopicsFragment.requireContext(),
                    "_S.detail.appear",
                    EventManager.encodeParam("id", DataRepository.contentId)
                )
                // Two categories are handled, each matched against a string resource. The reading
                // category opens ReadingFragment. The news category opens a performance page or
                // the news detail. Any other category gets only the markAsRead and the event
                // above, and observers are not removed.
                if (notificationData.category == notificationTopicsFragment.getString(R.string.search_type_reading)) {
                    ApiRepository.readMessageResult.removeObservers(notificationTopicsFragment.requireActivity())
                    val popinfoBaseMessageViewBase: Fragment = ReadingFragment()
                    // The reading material id is the text after the url's last slash. Example:
                    // "x/reading/123" gives "123". With no slash, lastIndexOf returns -1, so the
                    // start index is 0 and the whole url is taken. A url that ends in a slash
                    // gives an empty id.
                    val readingMaterialID = notificationData.url
                        .substring(
                            notificationData.url
                                .lastIndexOf("/") + 1,
                            notificationData.url.length
                        )
                    val detailData = Bundle()
                    detailData.putString("ARG_READING_MATERIAL_ID", readingMaterialID)
                    detailData.putBoolean("from_notification", true)
                    popinfoBaseMessageViewBase.setArguments(detailData)
                    val fragmentManager = notificationTopicsFragment.parentFragmentManager

                    val transaction = fragmentManager.beginTransaction()

                    transaction.replace(R.id.nav_host_fragment, popinfoBaseMessageViewBase)

                    transaction.addToBackStack(null)
                    transaction.setReorderingAllowed(true)
                    transaction.commit()
                } else if (notificationData.category == notificationTopicsFragment.getString(R.string.search_type_news)) {
                    ApiRepository.readMessageResult.removeObservers(notificationTopicsFragment.requireActivity())

                    val url: NewsUrlModel = Utils.getNewsUrlModel(notificationData.url)
                    // Same split as selector 9: non-NEWS urls open PerformanceInformationFragment
                    // on the type's tab, and this path also sets from_notification.
                    if (url.type != NewsUrlType.NEWS) {
                        val revueId = url.revueId
                        val initTab = url.type.tab
                        val popinfoBaseMessageViewBase: Fragment = PerformanceInformationFragment()
                        val data = Bundle()
                        data.putString("revueId", revueId)
                        data.putBoolean("NEED_POP_BACKSTACK", true)
                        data.putString("revue_detailed_tab", initTab)
                        data.putBoolean("from_notification", true)
                        popinfoBaseMessageViewBase.setArguments(data)
                        val fragmentManager = notificationTopicsFragment.parentFragmentManager

                        val transaction = fragmentManager.beginTransaction()

                        transaction.replace(R.id.nav_host_fragment, popinfoBaseMessageViewBase)

                        transaction.addToBackStack(null)
                        transaction.setReorderingAllowed(true)
                        transaction.commit()
                    } else {
                        val intent =
                            Intent(
                                notificationTopicsFragment.requireContext(),
                                NewsDetailActivity::class.java
                            )
                        // Only the url is known here, so a News object is built around it, with 0,
                        // two empty strings and two empty lists for its other constructor fields.
                        // The detail activity gets it under the same PARAM_DATA key as in selector
                        // 9.
                        intent.putExtra(
                            "PARAM_DATA",
                            NewsResponseModel.News(
                                0,
                                "",
                                "",
                                emptyList(),
                                emptyList(),
                                notificationData.url
                            )
                        )
                        notificationTopicsFragment.requireActivity().startActivity(intent)
                    }
                }
                return Unit
            }
            16 -> {
                // arg must be a Result.Error. The activity shows it, together with a
                // DeferredAction built from the same activity and 19. When that action runs is
                // decided by showError.
                val result = arg as Result.Error
                (target as NotificationSettingActivity).showError(
                    result,
                    DeferredAction(
                        target,
                        19
                    )
                )
                return Unit
            }
            17 -> {
                val showLabel = arg as Boolean
                val fragment = target as NotificationTypeSettingFragment
                // One flag drives all three views together. The loading view is hidden whatever
                // the flag's value, so this update also ends the loading display.
                fragment.friendLimit.isVisible = showLabel
                fragment.ticket1Divider.isVisible = showLabel
                fragment.couponSettingLayout.isVisible = showLabel
                fragment.loadingView.visibility = View.GONE
                return Unit
            }
            18 -> {
                val result = arg as Result.Error
                val viewModel = target as NotificationTypeSettingViewModel
                // Same path as selector 5: the error is wrapped in an Event and posted to this
                // view model's errorEvent.
                viewModel.errorEvent.postValue(Event(result))
                return Unit
            }
            19 -> {
                val revueId = arg as String
                val finishedPerformanceFragment = target as PerformanceFinishedFragment
                val popinfoBaseMessageViewBase = PerformanceInformationFragment()
                val data = Bundle()
                data.putBoolean("NEED_POP_BACKSTACK", true)
                data.putString("revueId", revueId)
                // Each origin flag is copied from this fragment's arguments and becomes false when
                // the arguments are null. Bundle.getBoolean also returns false for a missing key.
                // Example: arguments holding only fromSearch=true give fromSearch true and the
                // other three false.
                data.putBoolean("fromSearch", finishedPerformanceFragment.arguments?.getBoolean("fromSearch") ?: false)
                data.putBoolean("fromNotice", finishedPerformanceFragment.arguments?.getBoolean("fromNotice") ?: false)
                data.putBoolean("fromDynamicLink", finishedPerformanceFragment.arguments?.getBoolean("fromDynamicLink") ?: false)
                data.putBoolean("from_notification", finishedPerformanceFragment.arguments?.getBoolean("from_notification") ?: false)
                popinfoBaseMessageViewBase.setArguments(data)

                val fragmentManager = finishedPerformanceFragment.parentFragmentManager

                val transaction = fragmentManager.beginTransaction()

                transaction.replace(R.id.nav_host_fragment, popinfoBaseMessageViewBase)

                transaction.addToBackStack(null)
                transaction.setReorderingAllowed(true)
                transaction.commit()
                return Unit
            }
            20 -> {
                val groups = arg as GroupsResponseModel
                val performanceGroupListTopFragment = target as PerformanceGroupListTopFragment
                // The scroll position is kept across the adapter swap by saving the layout manager
                // state first and restoring it after, as in selector 10.
                val savedRecyclerLayoutState =
                    performanceGroupListTopFragment.recyclerView.layoutManager?.onSaveInstanceState()
                performanceGroupListTopFragment.recyclerView.adapter =
                    groups.groups?.filter { it.groupCategory != StarGroupType.KENICHI.category }
                        ?.let {
                            performanceGroupListTopFragment.StarGroupAdapter(
                                ArrayList(it)
                            )
                        }
                savedRecyclerLayoutState?.let {
                    performanceGroupListTopFragment.recyclerView.layoutManager?.onRestoreInstanceState(
                        it
                    )
                }
                return Unit
            }
            21 -> {
                val viewModel = target as PerformanceGroupListViewModel
                viewModel.onError()
                return Unit
            }
            22 -> {
                val star = arg as StarResponseModel
                val performanceStarListFragment = target as PerformanceStarListFragment
                performanceStarListFragment.recyclerView.adapter =
                    star.starGroup?.let {
                        performanceStarListFragment.StarGroupAdapter(
                            performanceStarListFragment.requireContext(),
                            it
                        )
                    }
                return Unit
            }
            23 -> {
                val viewModel = target as PerformanceStarListViewModel
                viewModel.onError()
                return Unit
            }
            24 -> {
                // Same rule as selector 0: only START_LOADING and FINISH_LOADING are accepted, and null or any
                // other value throws.
                val loadingType = arg as LoadingType?
                val searchActivity = target as SearchActivity
                when (loadingType) {
                    LoadingType.START_LOADING -> {
                        searchActivity.loadingProgress.visibility = View.VISIBLE
                    }
                    LoadingType.FINISH_LOADING -> {
                        searchActivity.loadingProgress.visibility = View.GONE
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            25 -> {
                val searchViewModel = target as SearchViewModel
                searchViewModel.hideLoading()
                return Unit
            }
            26 -> {
                // arg must be a non-null url string. It is passed unchanged to the adapter's
                // onSecondReadingClick.
                val url = arg as String
                val adapter = target as PerformanceTabsAdapter
                adapter.onSecondReadingClick(url)
                return Unit
            }
            27 -> {
                val url = arg as String
                val func = target as ReadingFragmentActions
                // target is called directly with the url string, so ReadingFragmentActions must be
                // callable with one String.
                func(url)
                return Unit
            }
            28 -> {
                val url = arg as String
                val func = target as ReadingFragmentActions
                func(url)
                return Unit
            }
            else -> {
                val url = arg as String
                val func = target as ReadingFragmentActions
                func(url)
                return Unit
            }
        }
    }
}
