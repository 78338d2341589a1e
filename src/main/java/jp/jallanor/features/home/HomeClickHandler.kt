/*
 * Routes taps from the home screen's sections to HomeFragment actions. Each instance is bound to
 * one section by kind, and invoke casts its untyped parameter to the type that section passes. It
 * then logs an Adjust event and opens the matching article, star detail, revue or news screen.
 * Kinds 0 to 6 expect a String or a News item. Any other kind treats the parameter as a Boolean
 * that switches the notice icon.
 */
package jp.jallanor.features.home

import android.os.Bundle
import android.view.View
import jp.jallanor.R
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.AdjustConstants

class HomeClickHandler(
    private val fragment: HomeFragment,
    private val kind: Int
) : (Any) -> Unit {

    /**
     * Every branch casts before it logs or navigates, so a parameter of the wrong type throws
     * ClassCastException before any event is recorded.
     */
    override operator fun invoke(param: Any) {
        when (kind) {

            // 新着情報
            0 -> {
                param as String

                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_newinfo")

                fragment.openArticle(param)
            }

            // コレクション（スター）
            1 -> {
                param as String
                // The star id goes into the bundle under "starId", and the pop-back-stack flag is
                // always true on this path.
                val bundle = Bundle()
                bundle.putString("starId", param)
                bundle.putBoolean("ARG_NEED_POP_BACKSTACK", true)
                fragment.showFragment(PerformanceStarDetailFragment().apply {
                    arguments = bundle
                })

                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_collection")
            }

            // コレクション
            2 -> {
                param as String
                fragment.openArticle(param)

                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_collection")
            }

            // 特集
            3 -> {
                param as String

                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_feature")

                fragment.openArticle(param)
            }

            // コレクション（公演）
            4 -> {
                param as String
                // Only the tapped id is passed; the second argument is always an empty string
                // here.
                fragment.navigateToRevue(param, "")
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_collection")
            }

            // コレクション（ニュース）
            5 -> {
                param as NewsResponseModel.News
                fragment.navigateToNews(param)

                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_collection")
            }

            // ニュース・お知らせ
            6 -> {
                param as NewsResponseModel.News

                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_news")

                fragment.navigateToNews(param)
            }

            // お知らせアイコンの表示切り替え
            else -> {
                // This branch catches every kind outside 0 to 6, such as 7 or -1.
                param as Boolean
                // The icon is made visible for both true and false, so one call is enough to show
                // it.
                fragment.buttonRight2.visibility = View.VISIBLE
                // noticeIconType and the drawable change together, so the stored state always
                // matches the icon on screen.
                if (param) {
                    fragment.noticeIconType = HomeFragment.NoticeIconType.NEW
                    fragment.buttonRight2.setImageResource(R.drawable.ic_baseline_has_new_notifications_24)
                } else {
                    fragment.noticeIconType = HomeFragment.NoticeIconType.NORMAL
                    fragment.buttonRight2.setImageResource(R.drawable.ic_baseline_notifications_24)
                }
            }
        }
    }
}
