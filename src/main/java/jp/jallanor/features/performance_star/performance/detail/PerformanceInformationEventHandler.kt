/*
 * Turns events from the revue information screen into navigation or UI actions. Each instance is
 * bound to one fragment and one event type at construction, and invoke casts its untyped argument
 * to whatever that event type carries. Depending on the type, it opens the web view activity, the
 * image viewer, a news detail screen or another information fragment, updates the toolbar's
 * my-best marker, or shows a network error dialog. Every branch reads the fragment's viewModel,
 * arguments or fragment managers, so it must only be invoked while the fragment is attached.
 */
package jp.jallanor.features.performance_star.performance.detail

import android.content.Intent
import android.os.Bundle

import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.features.image.ImageViewerActivity
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog

class PerformanceInformationEventHandler(
    private val fragment: PerformanceInformationFragment,
    private val eventType: Int,
) : Function1<Any, Any> {
    override fun invoke(event: Any): Any {
        // The branch is picked by the event type, not by the argument; an argument of the wrong
        // class makes that branch's cast throw ClassCastException.
        when (eventType) {
            TYPE_SHOW_REVUE_DETAILED_WEB_VIEW -> {
                val url = event as String
                val intent = Intent(
                    fragment.requireContext(),
                    RevueDetailedWebViewActivity::class.java
                )
                intent.putExtra(
                    "title", fragment.requireActivity().getString(R.string.performance_publication)
                )
                intent.putExtra("url", url)
                // The revue id and title go along so the web view screen can tag its analytics
                // events; a null revue sends an empty title.
                intent.putExtra("adjustEventSendId", fragment.viewModel.revueId)
                intent.putExtra("adjustEventSendTitle", fragment.viewModel.revue?.title ?: "")
                fragment.startActivity(intent)
            }

            TYPE_SHOW_IMAGE_VIEWER ->{
                val url = event as String
                val urls = listOf(url)
                val intent = Intent(fragment.requireContext(), ImageViewerActivity::class.java)
                // The viewer gets a one-element URL list, -1 as the shown position, and a flag
                // marking the revue detail origin.
                intent.putExtra("KEY_SHOWN_POSITION", -1)
                intent.putExtra("KEY_IMAGE_URL_LIST", urls.toTypedArray())
                intent.putExtra("Is_From_Revue_Detailed", true)
                fragment.startActivity(intent)
            }

            TYPE_SHOW_NEWS_DETAILED -> {
                val news = event as NewsResponseModel.News
                // The parsed URL type decides the target: plain news opens the detail activity,
                // and any other type is treated as a revue link that carries a revue id and a tab
                // name.
                val newsUrlModel = Utils.getNewsUrlModel(news.url)
                if (newsUrlModel.type == Constants.NewsUrlType.NEWS) {
                    val intent = Intent(fragment.requireContext(), NewsDetailActivity::class.java)
                    intent.putExtra("PARAM_DATA", news)
                    fragment.requireActivity().startActivity(intent)
                } else {
                    val revueId = newsUrlModel.revueId
                    val tab = newsUrlModel.type.tab
                    // A fresh fragment is built and copies this fragment's four origin flags, so
                    // its ticket dialog routes back the same way; a missing flag or a missing
                    // arguments bundle becomes false.
                    val revueTargetFragment = PerformanceInformationFragment()
                    val bundle = Bundle()
                    bundle.putString("revueId", revueId)
                    bundle.putBoolean("NEED_POP_BACKSTACK", true)
                    bundle.putString("revue_detailed_tab", tab)
                    bundle.putBoolean(
                        "fromSearch", fragment.arguments?.getBoolean(
                            "fromSearch"
                        ) ?: false
                    )
                    bundle.putBoolean(
                        "fromNotice",
                        fragment.arguments?.getBoolean("fromNotice") ?: false
                    )
                    bundle.putBoolean(
                        "fromDynamicLink",
                        fragment.arguments?.getBoolean("fromDynamicLink") ?: false
                    )
                    bundle.putBoolean(
                        "from_notification",
                        fragment.arguments?.getBoolean("from_notification") ?: false
                    )
                    revueTargetFragment.setArguments(bundle)
                    fragment.openFragment(revueTargetFragment)
                }
            }

            TYPE_MY_BEST_STATUS -> {
                val status = event as Boolean
                fragment.commonToolbar.setMyBestStatus(status)
            }

            else -> {
                // Every other type lands here, including TYPE_SHOW_COMMON_DIALOG, and the argument
                // must be a Result.Error. The dialog always shows the generic network message with
                // only a close button.
                val error = event as Result.Error
                CommonDialog().title(fragment.getString(R.string.error_title_common)).message(
                    fragment.getString(
                        R.string.error_network_message
                    )
                ).negativeTitle(fragment.getString(R.string.common_button_close_all))
                    .show(fragment.parentFragmentManager)
            }
        }
        return Unit
    }

    companion object {
        const val TYPE_SHOW_REVUE_DETAILED_WEB_VIEW: Int = 0
        const val TYPE_SHOW_IMAGE_VIEWER: Int = 1
        const val TYPE_SHOW_NEWS_DETAILED: Int = 2
        const val TYPE_MY_BEST_STATUS: Int = 3
        const val TYPE_SHOW_COMMON_DIALOG: Int = 4

    }
}
