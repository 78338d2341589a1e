package jp.jallanor.features.reading

import android.os.Bundle
import jp.jallanor.R
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.ReadingMaterialDetailResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog
import jp.jallanor.features.reading.sofar.ReadingSectionView

// One callback type for the reading screen; kind selects which callback an instance serves.
class ReadingFragmentActions(
    private val fragment: ReadingFragment,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * p1 is cast to the type each kind expects, and any other type throws ClassCastException. Each
     * instance must therefore be registered only with the source that matches its kind.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val status = p1 as ApiRepository.LoginStatus
                // The login attempt is over whatever the status, so this flag is cleared before
                // the pending-action check.
                fragment.loginInProgress = false
                if (fragment.shouldHandleLogin) {
                    // Cleared before acting, so the queued collection toggle runs once per login
                    // result and not again on a later status emission.
                    fragment.shouldHandleLogin = false

                    when (status) {
                        ApiRepository.LoginStatus.LOGIN -> {
                            val context = fragment.requireContext()
                            fragment.viewModel.apply {
                                // Read before prepareCollectionRequest so the branch uses the
                                // state at the time of the request. A null value counts as not
                                // collected, which posts an add.
                                val inCollection = isInCollection.value == true
                                showLoadingDialog()
                                if (!inCollection) {
                                    // Not yet collected, so add it; kind 2 handlers pair with the
                                    // add request.
                                    runPipelineWithBlockLoading(
                                        true,
                                        { postCollectionRequest(
                                            CollectionRequestModel.Collection(
                                                type = CollectionType.READING.appTypeValue, contentId = materialId
                                            )
                                        ) },
                                        ReadingErrorHandler(this, 2),
                                        ReadingCallback(this, context, 2)
                                    )
                                } else {
                                    // Already collected, so remove it; kind 1 handlers pair with
                                    // the delete request.
                                    runPipelineWithBlockLoading(
                                        true,
                                        { postDeleteCollectionRequest(
                                            CollectionRequestModel.Collection(
                                                type = CollectionType.READING.appTypeValue, contentId = materialId
                                            )
                                        ) },
                                        ReadingErrorHandler(this, 1),
                                        ReadingCallback(this, context, 1)
                                    )
                                }
                            }
                        }
                        // The no-login dialog appears only when the screen asked for it.
                        // showLoginDialog is reset below in every case.
                        ApiRepository.LoginStatus.NO_LOGIN -> if (fragment.showLoginDialog) {
                            Utils.noLoginDialog(fragment.requireContext(), fragment.parentFragmentManager)
                        }
                        ApiRepository.LoginStatus.ERROR -> Utils.loginErrorDialog(fragment.requireContext(),
                            fragment.parentFragmentManager)
                    }

                    fragment.showLoginDialog = false
                }

                // Re-emit the pending event only when the login status changed or the list is not shown yet.
                fragment.viewModel.noRelatedEvent.value?.peekContent()?.also {
                    if (fragment.viewModel.loginStatus != status || fragment.recyclerView.adapter == null) {
                        fragment.viewModel.loginStatus = status
                        fragment.viewModel.noRelatedEvent.value = Event(it)
                    }
                }
                    ?: run {
                        fragment.viewModel.loginStatus = status

                        // With no pending event, the status is stored and screen data loads only
                        // when the view model still needs it.
                        if (fragment.viewModel.canRetry()) {
                            fragment.viewModel.apply {
                                initData(fragment.requireContext(), fragment.readingMaterialId)
                            }
                        }
                    }
            }

            1 -> {
                val id = p1 as String
                // A membership-only material logs under its own event name.
                val eventName = if (fragment.viewModel.detail?.readingStatus == "membership") {
                    "readingdetail_membersonly_relatedreading"
                } else {
                    "readingdetail_relatedreading"
                }
                AdjustConstants.addAdjustEvent(
                    fragment.requireContext(),
                    eventName,
                    arrayOf(
                        "fromId" to fragment.readingMaterialId,
                        "fromTitle" to (fragment.viewModel.detail?.title ?: ""),
                        "id" to id,
                        "title" to (fragment.viewModel.material?.readingMaterial?.firstOrNull {
                            // Matched via toString() against the String id. An unmatched id logs
                            // an empty title.
                            it.readingMaterialId.toString() == id
                        }?.title ?: ""),
                    )
                )
                // The related material opens as a new ReadingFragment carrying the same
                // entry-source flags, so its exit dialog leaves the same way. A missing flag
                // becomes false.
                fragment.pushFragment(ReadingFragment().apply {
                    arguments = Bundle().apply {
                        putString("ARG_READING_MATERIAL_ID", id)
                        putBoolean("fromDynamicLink", fragment.arguments?.getBoolean("fromDynamicLink") == true)
                        putBoolean("fromSearch", fragment.arguments?.getBoolean("fromSearch") == true)
                        putBoolean("fromNotice", fragment.arguments?.getBoolean("fromNotice") == true)
                        putBoolean("from_notification", fragment.arguments?.getBoolean("from_notification") == true)
                    }
                })
            }

            2 -> {
                val url = p1 as String
                fragment.openUrl(url)
            }

            3 -> {
                val id = p1 as String
                fragment.openDetail(id)
            }

            4 -> {
                val list = p1 as List<ReadingMaterialDetailResponseModel.TextBlock.Data.SofarData>
                fragment.pushFragment(ReadingSectionView().apply {
                    arguments = Bundle().apply {
                        // The same entry flags as for a related material are forwarded to the
                        // section view.
                        putParcelableArray("ARG_SOFAR_LIST", list.toTypedArray())
                        putBoolean("fromSearch", fragment.arguments?.getBoolean("fromSearch") == true)
                        putBoolean("fromNotice", fragment.arguments?.getBoolean("fromNotice") == true)
                        putBoolean("from_notification", fragment.arguments?.getBoolean("from_notification") == true)
                        putBoolean("fromDynamicLink", fragment.arguments?.getBoolean("fromDynamicLink") == true)
                    }
                })
            }

            5 -> {
                val id = p1 as String
                fragment.openDetail(id)
            }

            6 -> {
                val result = p1 as Constants.CollectionResponsesResult
                // Results other than these three get an empty title.
                val title = when (result) {
                    Constants.CollectionResponsesResult.DUPLICATED -> fragment.getString(R.string.get_collection_result_duplicated_title)
                    Constants.CollectionResponsesResult.EXPIRED -> fragment.getString(R.string.get_collection_result_expired_title)
                    Constants.CollectionResponsesResult.DELETED -> fragment.getString(R.string.get_collection_result_deleted_title)
                    else -> ""
                }
                val message = when (result) {
                    // Only EXPIRED carries a message, and it uses the deleted-message string.
                    // Every other result shows a title-only dialog.
                    Constants.CollectionResponsesResult.EXPIRED -> fragment.getString(R.string.get_collection_result_deleted_message)
                    else -> null
                }
                when (message) {
                    null -> CommonDialog()
                        .title(title)
                        .negativeTitle(fragment.getString(R.string.common_button_close_all))
                        .show(fragment.parentFragmentManager)

                    else -> CommonDialog()
                        .title(title)
                        .message(message)
                        .negativeTitle(fragment.getString(R.string.common_button_close_all))
                        .show(fragment.parentFragmentManager)
                }
            }
            else -> {
                // The toolbar favourite state is always set. The my-best control is shown only for
                // a logged-in user.
                val isFavorite = p1 as Boolean
                fragment.commonToolbar.setFavoriteStatus(isFavorite)
                if (ApiRepository.isLoggedIn()) {
                    fragment.commonToolbar.showMyBest(isFavorite)
                    if (isFavorite) {
                        fragment.viewModel.apply {
                            // True only when a matching reading entry exists in the cached
                            // collection list and its myBest equals 1. A missing entry or a null
                            // myBest gives false.
                            isMyBest.value = (DataRepository.collectionListResponse?.collection?.find {
                                it.data.readingMaterialId.toString() == fragment.readingMaterialId &&
                                    it.content_type == CollectionType.READING.appTypeValue
                            }?.takeIf { it.myBest != null }?.let { it.myBest == 1 } ?: false)
                        }
                    }
                }
            }
        }
    }
}
