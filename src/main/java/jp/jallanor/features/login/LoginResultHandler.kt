/*
 * Continues one of two flows, chosen by the constructor that built the object. The four-argument
 * login form sets mode 0 and fills the login fields. The star-detail form sets mode 1 and fills
 * the collection fields, and the other fields stay at their defaults or uninitialized. In mode 0
 * the registered common id and the saved login settings go into a LoginCommonIdAction, which is
 * handed to getMemberId. In mode 1 the fetched collection list is stored in DataRepository and the
 * star's collected state is checked again. The first result of the earlier collection response
 * then picks which CollectionResponsesResult event the star screen gets, before its loading dialog
 * is hidden.
 */
package jp.jallanor.features.login

import android.content.Context

import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailViewModel
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.CommonIdRegisterResponseModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event

/**
 * Result handler for API calls.
 *
 * Modes:
 * 0 -> handles the registered common id on login
 * 1 -> handles the refreshed collection list on the star detail screen
 */
class LoginResultHandler : (Any?) -> Unit {

    constructor(
            viewModel: LoginViewModel,
            context: Context,
            rememberMe: Boolean,
            memberId: String?
    ) {
        mode = 0
        this.viewModel = viewModel
        this.context = context
        this.rememberMe = rememberMe
        this.memberId = memberId
    }

    constructor(
            viewModel: PerformanceStarDetailViewModel,
            starId: String,
            it: CollectionResponseModel,
            isCollectedSuccessful: Boolean
    ) {
        mode = 1
        this.viewModel = viewModel
        this.starId = starId
        this.it = it
        this.isCollectedSuccessful = isCollectedSuccessful
    }
    val mode: Int

    /**
     * Held as the shared base type so one field serves both constructors. Each branch of invoke
     * casts it back, so the mode must match the constructor that set this field.
     */
    private lateinit var viewModel: BaseViewModel

    private lateinit var context: Context

    private var rememberMe: Boolean = false

    private var memberId: String? = null

    private lateinit var starId: String

    /**
     * The collection response from before the list refresh. It is not the same as the invoke
     * parameter that mode 1 also names it.
     */
    private lateinit var it: CollectionResponseModel

    private var isCollectedSuccessful: Boolean = false

    override fun invoke(p1: Any?) {
            when (mode) {
                0 -> {
                    val it = p1 as CommonIdRegisterResponseModel

                    val loginViewModel = viewModel as LoginViewModel
                    loginViewModel.getMemberId(
                            context,
                            LoginCommonIdAction(
                                    loginViewModel, it, rememberMe, context, memberId
                            )
                    )
                    Unit
                }
                else -> {
                    val it = p1 as GetCollectionListResponseModel

                    DataRepository.collectionListResponse = it
                    val starViewModel = viewModel as PerformanceStarDetailViewModel
                    starViewModel.checkStarCollected(starId)
                    // Only resultList[0] is compared. For example, a first result equal to
                    // DUPLICATED.content posts DUPLICATED. A value that matches none of the four
                    // contents posts no event, but the dialog is still hidden.
                    val isResultDeleted =
                            this.it.resultList[0].result ==
                                    Constants.CollectionResponsesResult.DELETED.content
                    if (isResultDeleted) {
                        starViewModel.collectionResponse.value = Event(Constants.CollectionResponsesResult.DELETED)
                    } else if (this.it.resultList[0].result ==
                                    Constants.CollectionResponsesResult.DUPLICATED.content
                    ) {
                        starViewModel.collectionResponse.value = Event(Constants.CollectionResponsesResult.DUPLICATED)
                    } else if (this.it.resultList[0].result ==
                                    Constants.CollectionResponsesResult.EXPIRED.content
                    ) {
                        starViewModel.collectionResponse.value = Event(Constants.CollectionResponsesResult.EXPIRED)
                    } else if (this.it.resultList[0].result ==
                                    Constants.CollectionResponsesResult.NOT_EXIST.content
                    ) {
                        // NOT_EXIST is never posted as such. The flag given to the star-detail
                        // constructor maps it to DELETED or EXPIRED.
                        if (!isCollectedSuccessful) {
                            starViewModel.collectionResponse.value = Event(Constants.CollectionResponsesResult.DELETED)
                        } else {
                            starViewModel.collectionResponse.value = Event(Constants.CollectionResponsesResult.EXPIRED)
                        }
                    }
                    starViewModel.hideLoadingDialog()
                    Unit
                }
            }
    }
}
