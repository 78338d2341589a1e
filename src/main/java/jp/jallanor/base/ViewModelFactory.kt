/*
 * Builds each screen's ViewModel for ViewModelProvider from a fixed list of concrete classes,
 * through one process-wide factory object. Only SearchViewModel is built with an argument,
 * sharedPreferences, so a caller must assign that field before any SearchViewModel is requested;
 * every other class here is built with a no-argument constructor. Each create call constructs a
 * new instance, and keeping or reusing it is left to the provider that calls create.
 */
package jp.jallanor.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.jallanor.features.account.notice.NoticeSettingViewModel
import jp.jallanor.features.account.top.AccountTopViewModel
import jp.jallanor.features.collection_transition.CollectionTransitionViewModel
import jp.jallanor.features.coupon.CouponViewModel
import jp.jallanor.features.home.HomeViewModel
import jp.jallanor.features.home.collection.CollectionViewModel
import jp.jallanor.features.home.collection.MyBestViewModel
import jp.jallanor.features.info.InfoViewModel
import jp.jallanor.features.info.news.NewsListViewModel
import jp.jallanor.features.info.news.detail.NewsDetailViewModel
import jp.jallanor.features.info.reading.InfoReadingTopViewModel
import jp.jallanor.features.login.LoginViewModel
import jp.jallanor.features.maintenance.MaintenanceViewModel
import jp.jallanor.features.notification.NotificationViewModel
import jp.jallanor.features.notification_setting.NotificationTypeSettingViewModel
import jp.jallanor.features.performance_star.PerformanceStarViewModel
import jp.jallanor.features.performance_star.performance.PerformanceTopViewModel
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationViewModel
import jp.jallanor.features.performance_star.performance.finished.PerformanceFinishedViewModel
import jp.jallanor.features.performance_star.star.PerformanceGroupListViewModel
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailViewModel
import jp.jallanor.features.performance_star.star.star_list.PerformanceStarListViewModel
import jp.jallanor.features.reading.ReadingViewModel
import jp.jallanor.features.reading.related.ReadingRelatedViewModel
import jp.jallanor.features.recommend.RecommendViewModel
import jp.jallanor.features.search.SearchViewModel
import jp.jallanor.features.shop.ShopViewModel
import jp.jallanor.features.splash.SplashViewModel
import jp.jallanor.features.terms.UsingTermsViewModel
import jp.jallanor.features.ticket.TicketViewModel
import jp.jallanor.utils.SharedPreferences

/**
 * Because this is an object, every screen that passes ViewModelFactory to a provider shares this
 * one factory and its single sharedPreferences value.
 */
object ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    /**
     * Read only when a SearchViewModel is created. If that happens before this field is assigned,
     * the lateinit access throws UninitializedPropertyAccessException, so it must be set before
     * any search screen asks for its ViewModel.
     */
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Branches are tried from top to bottom, and the first one whose listed class is modelClass or
     * a subclass of it wins. For SearchViewModel::class.java only the SearchViewModel branch
     * matches, so the result is SearchViewModel(sharedPreferences). Because the test is
     * isAssignableFrom, a request for a supertype such as ViewModel itself is satisfied by the
     * first branch, HomeViewModel. Reordering the branches therefore changes what such a request
     * returns.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val vm: ViewModel
        // A new ViewModel class can be built through this factory only after a branch for it is
        // added here. Until then, the else branch rejects it with an IllegalArgumentException that
        // carries its class name.
        when {
            modelClass.isAssignableFrom(HomeViewModel::class.java) 			    -> vm = HomeViewModel()
            modelClass.isAssignableFrom(PerformanceStarViewModel::class.java)   -> vm = PerformanceStarViewModel()
            modelClass.isAssignableFrom(InfoViewModel::class.java) 			    -> vm = InfoViewModel()
            modelClass.isAssignableFrom(TicketViewModel::class.java) 			-> vm = TicketViewModel()
            modelClass.isAssignableFrom(ShopViewModel::class.java) 			-> vm = ShopViewModel()
            modelClass.isAssignableFrom(PerformanceGroupListViewModel::class.java) 			-> vm = PerformanceGroupListViewModel()
            modelClass.isAssignableFrom(PerformanceStarListViewModel::class.java) 			-> vm = PerformanceStarListViewModel()
            modelClass.isAssignableFrom(PerformanceTopViewModel::class.java) 			-> vm = PerformanceTopViewModel()
            modelClass.isAssignableFrom(PerformanceStarDetailViewModel::class.java) 			-> vm = PerformanceStarDetailViewModel()
            modelClass.isAssignableFrom(PerformanceInformationViewModel::class.java) 			-> vm = PerformanceInformationViewModel()
            modelClass.isAssignableFrom(PerformanceFinishedViewModel::class.java) 			-> vm = PerformanceFinishedViewModel()
			modelClass.isAssignableFrom(NewsListViewModel::class.java) 		    -> vm = NewsListViewModel()
			modelClass.isAssignableFrom(CouponViewModel::class.java) 		    -> vm = CouponViewModel()
			modelClass.isAssignableFrom(InfoReadingTopViewModel::class.java) 	-> vm = InfoReadingTopViewModel()
			modelClass.isAssignableFrom(ReadingViewModel::class.java) 			-> vm = ReadingViewModel()
			modelClass.isAssignableFrom(ReadingRelatedViewModel::class.java) 	-> vm = ReadingRelatedViewModel()
			modelClass.isAssignableFrom(RecommendViewModel::class.java) 		-> vm = RecommendViewModel()
			modelClass.isAssignableFrom(NotificationTypeSettingViewModel::class.java) 		-> vm = NotificationTypeSettingViewModel()
			modelClass.isAssignableFrom(SplashViewModel::class.java) 		    -> vm = SplashViewModel()
			modelClass.isAssignableFrom(UsingTermsViewModel::class.java) 		-> vm = UsingTermsViewModel()
			modelClass.isAssignableFrom(CollectionViewModel::class.java) 		-> vm = CollectionViewModel()
			modelClass.isAssignableFrom(MyBestViewModel::class.java) 	        -> vm = MyBestViewModel()
			modelClass.isAssignableFrom(MaintenanceViewModel::class.java) 	    -> vm = MaintenanceViewModel()
			modelClass.isAssignableFrom(AccountTopViewModel::class.java) 	    -> vm = AccountTopViewModel()
			modelClass.isAssignableFrom(NotificationViewModel::class.java) 	    -> vm = NotificationViewModel()
			modelClass.isAssignableFrom(CollectionTransitionViewModel::class.java) 	    -> vm = CollectionTransitionViewModel()
			modelClass.isAssignableFrom(NoticeSettingViewModel::class.java) 	    -> vm = NoticeSettingViewModel()
			modelClass.isAssignableFrom(SearchViewModel::class.java) 	    -> vm = SearchViewModel(sharedPreferences)
			modelClass.isAssignableFrom(NewsDetailViewModel::class.java) 	    -> vm = NewsDetailViewModel()
            modelClass.isAssignableFrom(LoginViewModel::class.java) 	    -> vm = LoginViewModel()
            else												                -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }

        // Unchecked cast. It holds because the matching branch built an instance of modelClass or
        // of one of its subclasses, so the cast at the call site succeeds.
        return vm as T
    }
}
