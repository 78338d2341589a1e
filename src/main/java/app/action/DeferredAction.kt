/*
 * Runs one of 29 small screen actions, chosen by the integer kind, against a target object that
 * must be of the type that kind expects. Most branches act on the screen: they finish it, return a
 * result, reload a web view, call onReady or start another activity. A few branches only return an
 * object. invoke() lets an instance serve as a () -> Unit callback and throws away what perform()
 * computes, while callers of perform() receive that value.
 */
package app.action

import android.content.Intent
import android.view.View
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.JallanorApplication
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.features.account.interest.InterestSetting1Fragment
import jp.jallanor.features.account.interest.InterestSetting2Fragment
import jp.jallanor.features.account.notice.NoticeSettingFragment
import jp.jallanor.features.account.webview.WebViewFragment
import jp.jallanor.features.coupon.CouponDetailedActivity
import jp.jallanor.features.coupon.CouponListFragment
import jp.jallanor.features.coupon.CouponUsedActivity
import jp.jallanor.features.coupon.NoticeCouponListActivity
import jp.jallanor.features.filter.FilterActivity
import jp.jallanor.features.home.collection.MyBestFragment
import jp.jallanor.features.info.InfoFragment
import jp.jallanor.features.info.NewsListFragment
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.info.reading.InfoReadingTopFragment
import jp.jallanor.features.login.LogoutWebViewActivity
import jp.jallanor.features.notification.NotificationActivity
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.features.performance_star.StarFragment
import jp.jallanor.features.performance_star.star.PerformanceGroupListTopFragment
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListFragment
import jp.jallanor.features.reading.ReadingFragmentAction
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.features.recommend.RecommendGuidanceActivity
import jp.jallanor.features.search.SearchActivity
import jp.jallanor.features.search.SearchTopFragment
import jp.jallanor.features.shop.ShopFragment
import jp.jallanor.utils.SharedPreferences
import app.popinfo2.PopinfoResources

/**
 * Runs the action picked by [kind] on [target]; perform() also returns its result.
 */
class DeferredAction(val target: Any,
                     val kind: Int
) : () -> Unit {
    /**
     * Called when the object is used as a function value; the result of perform() is dropped, so
     * only its side effects matter here.
     */
    override fun invoke() {
        perform()
    }

    /**
     * Each branch casts target to one fixed type, so pairing a kind with the wrong target throws
     * ClassCastException at the cast. Kind 3 returns a new SharedPreferences built from the
     * application context. Kinds 4, 6, 16, 20, 21 and 26 return ViewModelFactory, and every other
     * branch returns Unit. Any kind outside 0..27, such as 28 or -1, falls to else.
     */
    fun perform(): Any {
        return when(kind) {
            0->{
                val a = target as AccountActivity
                // Finishing is skipped while the loading indicator is visible, so the action does
                // nothing during a load; kinds 11, 17 and 25 use the same guard.
                if(a.loadingProgress.visibility != View.VISIBLE)
                    a.finish()
                Unit
            }
            1->{
                val activity = target as FilterActivity
                // Packs the current models under "FILTER_MODEL"; setResult must come before
                // finish() for result code 100 and this intent to reach the caller.
                val i = android.content.Intent().apply {
                    putExtra(
                        "FILTER_MODEL",
                        activity.models.toTypedArray()
                    )
                }
                activity.setResult(100, i)
                activity.finish()
                Unit
            }
            2-> {
                (target as BaseFragment).onReady()
                Unit
            }
            3->
                SharedPreferences((target as JallanorApplication).applicationContext)
            4->
            {
                target as InterestSetting1Fragment
                // Returns the ViewModelFactory object itself. Kinds 6,
                // 16, 20, 21 and 26 follow the same pattern.
                ViewModelFactory
            }
            5-> {
                (target as InterestSetting2Fragment).onReady()
                Unit
            }
            6->
            {
                target as NoticeSettingFragment
                ViewModelFactory
            }
            7-> {(target as WebViewFragment).onReady()
                Unit
            }
            8-> {
                // Unit carries no data, so writing it to couponState.value is the whole effect of
                // this branch.
                val couponState = (target as CouponDetailedActivity).viewModel.couponState
                couponState.value = Unit
                Unit
            }
            9->{
                (target as CouponListFragment).onReady()
                Unit
            }
            10-> {
                val a = target as CouponUsedActivity
                // The back animation starts only when none is running, so a repeated trigger does
                // not restart it mid-play.
                if (!a.animationInProgress) {
                    a.playAnimation(FanshipCouponUse.CouponAnimation.BACK)
                }
                Unit
            }
            11-> {
                val a = target as NoticeCouponListActivity
                if(a.loadingProgress.visibility != View.VISIBLE)
                    a.finish()
                Unit
            }
            12-> {
                val f = target as MyBestFragment
                // Sends the fragment's current filters to FilterActivity under the same
                // "FILTER_MODEL" key that kind 1 writes back in its result intent, so the two
                // branches form a round trip through resultLauncher.
                val i = android.content.Intent(
                    f.requireContext(),
                    FilterActivity::class.java
                )
                i.putExtra(
                    "FILTER_MODEL",
                    f.viewModel.filters.toTypedArray()
                )
                f.resultLauncher.launch(i)
                Unit
            }
            13-> {
                (target as InfoFragment).startActivity(
                    android.content.Intent(
                        target.requireContext(),
                        AccountActivity::class.java
                    )
                )
                Unit
            }
            14->
            {
                (target as NewsListFragment).onReady()
                Unit
            }
            15->
            {
                val a = target as NewsDetailActivity
                // The progress view is made visible before reload() so it already shows while the
                // page loads again.
                a.webViewProgress.visibility = View.VISIBLE
                a.webView.reload()
                Unit
            }
            16-> {
                target as InfoReadingTopFragment
                ViewModelFactory
            }
            17-> {
                val a = target as LogoutWebViewActivity
                if (a.loadingProgress.visibility != View.VISIBLE)
                    a.finishWithResult()
                Unit
            }
            18-> {
                val context = target as NotificationActivity
                val intent = Intent().apply {
                    // The activity class name is looked up at runtime through PopinfoResources
                    // instead of a class reference. FLAG_ACTIVITY_CLEAR_TOP reuses an instance
                    // already in the task and clears the activities above it.
                    setClassName(context, PopinfoResources.getString(context, "popinfo_class_list"))
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                context.startActivity(intent)
                Unit
            }
            19-> {
                (target as NotificationSettingActivity).viewModel.getCollectionList()
                Unit
            }
            20-> {
                target as StarFragment
                ViewModelFactory
            }
            21-> {
                target as PerformanceGroupListTopFragment
                ViewModelFactory
            }
            22-> {
                (target as PerformanceStarListFragment).onReady()
                Unit
            }
            23-> {
                (target as ReadingRelatedFragment).onReady()
                Unit
            }
            24->{
                (target as RecommendGuidanceActivity).viewModel.getCollectionList(target)
                Unit
            }
            25-> {
                val a = target as SearchActivity
                if(a.loadingProgress.visibility != View.VISIBLE)
                    a.finish()
                Unit
            }
            26->{
                target as SearchTopFragment
                ViewModelFactory
            }
            27->{
                (target as ShopFragment).webView.reload()
                Unit
            }
            else-> {
                (target as ReadingFragmentAction).invoke()
                Unit
            }
        }
    }

}
