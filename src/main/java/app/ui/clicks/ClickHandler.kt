/*
 * Routes a view click to one of many screen actions, chosen by the integer kind fixed at
 * construction. The receiver and payload are untyped and are cast inside each branch, so a caller
 * must pair each kind with the exact objects that branch expects, or the cast throws
 * ClassCastException at click time. Most branches pass an id string to a callback held by an
 * adapter or screen, turning a null id into an empty string. Others start an activity, navigate,
 * flip a field or open a custom tab. Kinds 0 to 19 have their own branches, and any other value
 * runs the star adapter branch.
 */
package app.ui.clicks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.action.ActionCallback
import model.Coupon
import listener.ValueClickListener
import gb.CallbackDispatcher
import app.performance.adapters.NewsAdapter
import adapters.StarAdapter
import jp.quavalor.popinfo.sdk.PopinfoSegmentSelect
import jp.quavalor.popinfo.sdk.PopinfoSegmentV2
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel
import jp.quavalor.popinfo.sdk.view.PopinfoSegmentView
import jp.jallanor.R
import jp.jallanor.features.account.top.AccountTopFragment
import jp.jallanor.features.coupon.CouponDetailedActivity
import jp.jallanor.features.coupon.CouponListAdapter
import jp.jallanor.features.coupon.CouponUsedActivity
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationEventHandler
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListFragment
import jp.jallanor.features.ticket.TicketFragment
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.ReadingMaterialDetailResponseModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.utils.AdjustConstants
import kotlin.jvm.internal.Ref
import reading.adapters.CastVoiceAdapter
import reading.adapters.CommodityInfoAdapter
import reading.adapters.MovieAdapter
import reading.adapters.RelatedArticlesPagerAdapter

/**
 * What receiver and payload hold differs per kind; in kinds 15 and 19 the item-like object is the
 * receiver and the adapter or dispatcher is the payload.
 */
class ClickHandler(
    val receiver: Any,
    val kind: Int,
    val payload: Any?
) : OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The segment screen opens only when the view has a click listener set; with none,
                // the click does nothing.
                val listener = (receiver as PopinfoSegmentView).valueClickListener
                if (listener != null) {
                    val handler = listener as ValueClickListener
                    val segment = payload as PopinfoSegmentModel.Segment
                    val fragment = handler.screen as PopinfoSegmentV2
                    // The chosen segment travels under KEY_SEGMENT, and the result comes back to
                    // the fragment with request code 1.
                    fragment.startActivityForResult(
                        Intent(fragment.applicationContext, PopinfoSegmentSelect::class.java)
                            .putExtra("KEY_SEGMENT", segment),
                        1
                    )
                }
            }
            1 -> {
                // Kinds 1 and 13 do the same thing on two different PerformancePagerAdapter
                // classes, passing the revue id to the related-articles callback.
                val adapter = receiver as app.home.adapters.PerformancePagerAdapter
                adapter.onRelatedArticlesClick.invoke((payload as RevuesResponseModel.Revue).id)
            }
            2 -> {
                val adapter = receiver as app.home.adapters.ReadingMaterialPagerAdapter
                val material = payload as ReadingMaterialResponseModel.ReadingMaterial
                // A null readingMaterialId becomes an empty string, e.g. 42 is sent as "42" and
                // null as ""; kind 17 converts the id the same way.
                adapter.onImageClick.invoke(material.readingMaterialId?.toString().orEmpty())
            }
            3 -> {
                val wrapper = payload as CollectionInnerModel.CollectionNews
                // The collection item is converted to the regular news model first, because the
                // receiver function only accepts NewsResponseModel.News.
                val regular = wrapper.toRegularModel()
                (receiver as (NewsResponseModel.News) -> Unit).invoke(regular)
            }
            4 -> {
                val fragment = receiver as jp.jallanor.features.account.top.AccountTopFragment
                val eyeView = fragment.accountIdEye
                // The eye flag is read before it is flipped at the end: when unselected the label
                // gets the not-shown text, and when selected it gets the email, the guest text if
                // there is no account info, or an empty string for the ERROR view type.
                if (!eyeView.isSelected) {
                    fragment.accountIdValue.text = fragment.getString(R.string.settings_account_id_not_show)
                } else {
                    val next = payload as AccountTopFragment.AccountTopViewType
                    if (next == AccountTopFragment.AccountTopViewType.ERROR) {
                        fragment.accountIdValue.text = ""
                    } else {
                        val info = fragment.viewModel.accountInfo
                        fragment.accountIdValue.text = info?.email ?: fragment.getString(R.string.settings_account_type_guest)
                    }
                }
                // The flip runs in both cases, and isDataLoaded then mirrors the new eye state,
                // e.g. an unselected eye ends selected with isDataLoaded true.
                fragment.accountIdEye.isSelected = !fragment.accountIdEye.isSelected
                fragment.viewModel.isDataLoaded = fragment.accountIdEye.isSelected
            }
            5 -> {
                val activity = receiver as CouponDetailedActivity
                val coupon = payload as Coupon
                val intent = Intent(activity, CouponUsedActivity::class.java)
                intent.putExtra("FANSHIP_COUPON_ID", coupon.uuid)
                val remain = coupon.totalCount
                // A totalCount of 0 passes 0. Otherwise it passes totalCount minus usedCount,
                // e.g. 5 and 2 give 3.
                if (remain == 0L) {
                    intent.putExtra("FANSHIP_REMAIN", 0)
                } else {
                    intent.putExtra("FANSHIP_REMAIN", remain - coupon.usedCount)
                }
                // The used-coupon screen is started through the activity's result launcher, so its
                // outcome returns to CouponDetailedActivity.
                activity.startForResult.launch(intent)
            }
            6 -> {
                val adapter = receiver as CouponListAdapter
                adapter.clickListener.invoke((payload as Coupon).uuid)
            }
            7 -> {
                val activity = receiver as LoginWebViewActivity
                // Passing true also drops the WebView's disk-cached files, so the page is fetched
                // again instead of being served from cache.
                activity.webView.clearCache(true)
                // The URL is read from the Ref holder at click time, so whatever value was stored
                // there after this listener was built is the one loaded.
                val target = payload as Ref.ObjectRef<*>
                activity.webView.loadUrl(target.element as String)
            }
            8 -> {
                val view = payload as RevueResponseModel
                val staffImageUrl = view.staffImageUrl
                (receiver as PerformanceInformationEventHandler).invoke(staffImageUrl)
            }
            9 -> {
                val star = payload as StarResponseModel.StarGroup
                val starId = star.id.orEmpty()
                val controller = (receiver as PerformanceStarListFragment).findNavController()
                // The map always holds starId, so the containsKey check always passes and the
                // bundle always carries it; a null group id is sent as an empty string.
                val args = HashMap<String, String>().also { it["starId"] = starId }
                val actionId = R.id.action_nav_performanceStarList_to_performanceStarDetail
                val bundle = Bundle()
                if (args.containsKey("starId")) {
                    bundle.putString("starId", args["starId"] as String)
                }
                // With no NavOptions given, the action's own navigation settings apply.
                controller.navigate(actionId, bundle, null as NavOptions?)
            }
            10 -> {
                (receiver as () -> Unit).invoke()
                val fragment = payload as TicketFragment
                val progress = fragment.webViewProgress
                progress.setVisibility(View.VISIBLE)
            }
            11 -> {
                // The click of Utils.fastClickChecked: the listener runs, then the view ignores
                // clicks for the next 500 ms.
                val delegate = payload as View
                (receiver as OnClickListener).onClick(view)
                view.isClickable = false
                delegate.postDelayed({ delegate.isClickable = true }, 500L)
            }
            12 -> {
                val adapter = receiver as NewsAdapter
                val holder = payload as NewsAdapter.NewsViewHolder
                // The position is read when the click happens rather than when the holder was
                // bound, so the item still matches after the list shifts.
                val position = holder.bindingAdapterPosition
                adapter.onItemClick.invoke(adapter.news[position])
            }
            13 -> {
                val adapter = receiver as app.ui.revue.PerformancePagerAdapter
                adapter.onRelatedArticlesClick.invoke((payload as RevuesResponseModel.Revue).id)
            }
            14 -> {
                // The bare cast smart-casts receiver, so listener can be read below without
                // another cast.
                receiver as CastVoiceAdapter
                val block = payload as ReadingMaterialDetailResponseModel.CastVoiceBlock
                val profileId = block.data?.profileId
                receiver.listener.invoke(profileId.orEmpty())
            }
            15 -> {
                val holder = receiver as CommodityInfoAdapter.CommodityInfoViewHolder
                // greatTheater is force-unwrapped three times; if it is null, NullPointerException
                // is thrown before the analytics event is sent.
                val context = holder.greatTheater!!.context
                val adapter = payload as CommodityInfoAdapter
                // The event records the revue id, its title and the theater type before the
                // browser tab opens.
                AdjustConstants.addAdjustEvent(
                    context,
                    "revue_detail_theater",
                    arrayOf(
                        "revue_id" to adapter.adjustEventSendId,
                        "revue_name" to adapter.revueData.title,
                        "theater" to AdjustConstants.RevueDetailTheaterType.JALLANOR.content
                    )
                )
                val builder = CustomTabsIntent.Builder()
                // OR-ing with -0x1000000 sets the alpha byte to full, so the toolbar colour is
                // opaque, e.g. 0x00FFFFFF becomes 0xFFFFFFFF.
                val white = ContextCompat.getColor(holder.greatTheater!!.context, R.color.white) or -0x1000000
                builder.setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(white).build())
                val tabsIntent = builder.build()
                val targetContext = holder.greatTheater!!.context
                val tabsUri = Uri.parse("https://www.theater.example/theater/index.html")
                val tabsLaunch = tabsIntent.intent
                tabsLaunch.setData(tabsUri)
                targetContext.startActivity(tabsLaunch, tabsIntent.startAnimationBundle)
            }
            16 -> {
                val adapter = receiver as MovieAdapter
                val movie = payload as MovieAdapter.MovieViewHolder
                // The movie is looked up by the holder's current position; a missing data block or
                // URL sends an empty string.
                val movieUrl = adapter.list[movie.bindingAdapterPosition].data?.movieUrl
                adapter.onMovieClick.invoke(movieUrl.orEmpty())
            }
            17 -> {
                val adapter = receiver as RelatedArticlesPagerAdapter
                val material = payload as ReadingMaterialResponseModel.ReadingMaterial
                adapter.onRelatedArticlesClick.invoke(material.readingMaterialId?.toString().orEmpty())
            }
            18 -> {
                val data = payload as ReadingMaterialDetailResponseModel.TextBlock.Data
                val profileId = data.characterProfileId
                val controller = receiver as ActionCallback
                controller.invoke(profileId.orEmpty())
            }
            19 -> {
                val data = receiver as ReadingMaterialDetailResponseModel.TextBlock.Data
                val profileId = data.profileId
                // Unlike the other branches, a null or empty profileId sends nothing at all.
                if (profileId != null && profileId.length > 0) {
                    val controller = payload as CallbackDispatcher
                    controller.invoke(data.profileId)
                }
            }
            else -> {
                // Any kind outside 0 to 19 lands here, so an unlisted kind value needs a
                // StarAdapter receiver and a StarGroup payload.
                val adapter = receiver as StarAdapter
                val star = payload as StarResponseModel.StarGroup
                val starId = star.id
                adapter.listener.invoke(starId.orEmpty())
            }
        }
    }
}
