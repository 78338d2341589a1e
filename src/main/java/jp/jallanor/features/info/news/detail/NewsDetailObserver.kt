/*
 * Observer callback whose kind decides how the untyped value is read and shown on the news detail
 * screen. Kind 1 swaps the collection icon, 2 shows or hides the loading spinner, 0 reacts to a
 * login check, 3 turns an ApiException into an error dialog, and any other kind shows the common
 * title with the network message. Each branch casts param to the type it expects, so a value of
 * another type throws ClassCastException.
 */
package jp.jallanor.features.info.news.detail

import android.view.View
import jp.jallanor.R
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog

class NewsDetailObserver constructor(val activity: NewsDetailActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
            1 -> {
                // param must be a non-null Boolean; true shows the filled icon.
                activity.buttonCollection.setImageResource(if (param as Boolean) R.drawable.ic_collection_filled else R.drawable.ic_collection)
            }
            2 -> {
                when (param as DataRepository.LoadingType?) {
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.visibility = View.VISIBLE
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.visibility = View.GONE
                    // A null loading state throws rather than being ignored.
                    null -> throw NoWhenBranchMatchedException()
                }
            }
            0 -> {
                when (param as ApiRepository.LoginStatus) {
                    // The collection is toggled only when the check was started by the collection
                    // button, which sets isPageLoaded.
                    ApiRepository.LoginStatus.LOGIN -> if (activity.isPageLoaded) activity.viewModel.toggleCollection(activity)
                    ApiRepository.LoginStatus.NO_LOGIN -> {
                        if (activity.isPageLoaded) {
                            Utils.noLoginDialog(activity, activity.supportFragmentManager)
                        }
                    }
                    // Login errors show a dialog whatever isPageLoaded holds.
                    ApiRepository.LoginStatus.ERROR -> Utils.loginErrorDialog(activity, activity.supportFragmentManager)
                    else -> Unit
                }
                // Cleared after every login result, so a later status change neither toggles nor
                // prompts until the button is pressed again.
                activity.isPageLoaded = false
            }
            3 -> {
                val exception = param as ApiException
                val title: String
                val message: String
                // Code -1 gets the network message, 404 its own title and message, and every other
                // code the common pair.
                when (exception.code) {
                    -1 -> {
                        title = activity.getString(R.string.error_title_common)
                        message = activity.getString(R.string.error_network_message)
                    }
                    404 -> {
                        title = activity.getString(R.string.error_title_404)
                        message = activity.getString(R.string.error_message_404)
                    }
                    else -> {
                        title = activity.getString(R.string.error_title_common)
                        message = activity.getString(R.string.error_message_common)
                    }
                }
                CommonDialog()
                    .title(title)
                    .message(message)
                    .negativeTitle(activity.getString(R.string.common_button_close_all))
                    .show(activity.supportFragmentManager)
            }
            else -> {
                CommonDialog()
                    .title(activity.getString(R.string.error_title_common))
                    .message(activity.getString(R.string.error_network_message))
                    .negativeTitle(activity.getString(R.string.common_button_close_all))
                    .show(activity.supportFragmentManager)
            }
        }
    }
}
