/*
 * Handles results sent back to the star detail screen, with _debugTag choosing how p1 is read: tag
 * 0 a login status, tags 1 and 2 a String passed to navigateToPerformanceInformation, tag 3 a
 * favorite flag, and any other tag a collection result shown as a dialog. Tag 0 pairs with
 * StarDetailActionHandler tag 0, which sets isRefreshing before checking login. This handler reads
 * that flag and then clears it, so only a result that follows a refresh can toggle the collection.
 */
package jp.jallanor.features.performance_star.star.star_detail

import jp.jallanor.R
import jp.jallanor.models.CollectionType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog

class StarDetailResultHandler(val fragment: PerformanceStarDetailFragment, val _debugTag: Int): (Any?) -> Unit {
    override fun invoke(p1: Any?): Unit = when(_debugTag) {
        0 -> {
            val it = p1 as ApiRepository.LoginStatus
            when (it) {
                ApiRepository.LoginStatus.NO_LOGIN -> {
                    // NO_LOGIN shows the dialog only when the login was started by the refresh action,
                    // which sets isRefreshing. Other NO_LOGIN results stay silent.
                    if (fragment.isRefreshing) {
                        Utils.noLoginDialog(fragment.requireContext(), fragment.parentFragmentManager)
                    }
                }
                ApiRepository.LoginStatus.ERROR -> {
                    Utils.loginErrorDialog(fragment.requireContext(), fragment.parentFragmentManager)
                }
                ApiRepository.LoginStatus.LOGIN -> {
                    // LOGIN toggles the star's collection state only when the refresh action
                    // started the check. ERROR shows its dialog whatever the flag is.
                    if (fragment.isRefreshing) fragment.viewModel.collectionToggle(fragment.requireContext(), fragment.navArgs.starId)
                }
                else -> {}
            }
            // Cleared for every status, including those caught by the empty else, so the next
            // check starts unflagged.
            fragment.isRefreshing = false
            Unit
        }
        1 -> {
            fragment.navigateToPerformanceInformation(p1 as String)
            Unit
        }
        2 -> {
            fragment.navigateToPerformanceInformation(p1 as String)
            Unit
        }
        3 -> {
            fragment.commonToolbar.setFavoriteStatus(p1 as Boolean)
            // When logged out, the my-best mark is neither shown nor updated.
            if (ApiRepository.isLoggedIn()) {
                fragment.commonToolbar.showMyBest(p1)
                // Only a favorite star can carry the my-best mark
                if (p1) {
                    // Finds the star in the cached collection list by id and STAR content type. A
                    // null cache, no match, or a myBest other than 1 all give false.
                    val star = DataRepository.collectionListResponse?.collection?.firstOrNull {
                        it.data.id == fragment.navArgs.starId && it.content_type == CollectionType.STAR.appTypeValue
                    }
                    fragment.viewModel.myBestStatus.value = star?.myBest == 1
                }
            }
            Unit
        }
        else -> {
            val it = p1 as Constants.CollectionResponsesResult
            // This when has no else, so it must cover every enum value. Adding a new result value
            // breaks compilation here until it is handled.
            val title: String = when (it) {
                Constants.CollectionResponsesResult.OK, Constants.CollectionResponsesResult.NOT_EXIST -> {
                    ""
                }
                Constants.CollectionResponsesResult.DELETED -> {
                    fragment.getString(R.string.get_collection_result_deleted_title)
                }
                Constants.CollectionResponsesResult.DUPLICATED -> {
                    fragment.getString(R.string.get_collection_result_duplicated_title)
                }
                Constants.CollectionResponsesResult.EXPIRED -> {
                    fragment.getString(R.string.get_collection_result_expired_title)
                }
            }
            // Only EXPIRED gets a message, and it reuses the deleted-message string. Other results
            // show a title-only dialog, and OK or NOT_EXIST give an empty title.
            val message: String? = when (it) {
                Constants.CollectionResponsesResult.EXPIRED -> {
                    fragment.getString(R.string.get_collection_result_deleted_message)
                }
                else -> {
                    null
                }
            }
            message?.let { CommonDialog()
                    .title(title)
                    .message(it)
                    .negativeTitle(fragment.getString(R.string.common_button_close_all))
                    .show(fragment.parentFragmentManager)
            } ?: run {
                CommonDialog()
                    .title(title)
                    .negativeTitle(fragment.getString(R.string.common_button_close_all))
                    .show(fragment.parentFragmentManager)
            }
            Unit
        }
    }
}
