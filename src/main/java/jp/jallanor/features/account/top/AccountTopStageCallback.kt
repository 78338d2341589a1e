/*
 * Handles the two chained responses that set the member's stage. Mode 0 stores the returned member
 * id in encrypted preferences and then asks the view model for stage info. The mode 1 callback
 * receives that result. Mode 1 saves the stage rank and points, reports a customer rank for ranks
 * 1 to 4 and applies the requested view type. Otherwise it moves to ERROR. Loading is hidden only
 * at the end of mode 1.
 */
package jp.jallanor.features.account.top

import android.content.Context
import jp.jallanor.features.account.top.AccountTopFragment.AccountTopViewType
import jp.jallanor.models.GetMemberIdResponseModel
import jp.jallanor.models.GetStageInfoResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.EncryptedSharedPreferences

/**
 * The primary constructor is private, so mode is chosen only by which public constructor's
 * parameter order is used.
 */
class AccountTopStageCallback private constructor(
    val mode: Int,
    val context: Context,
    val viewModel: AccountTopViewModel,
    val viewType: AccountTopViewType?
) : (Any?) -> Any? {

    /**
     * Context first selects mode 0, the member-id step.
     */
    constructor(
        context: Context,
        viewModel: AccountTopViewModel,
        viewType: AccountTopViewType?
    ) : this(0, context, viewModel, viewType)

    /**
     * View model first selects mode 1, the stage-info step.
     */
    constructor(
        viewModel: AccountTopViewModel,
        context: Context,
        viewType: AccountTopViewType?
    ) : this(1, context, viewModel, viewType)

    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> invoke(value as GetMemberIdResponseModel)
            else -> invoke(value as GetStageInfoResponseModel)
        }
        return Unit
    }

    private fun invoke(memberIdResponse: GetMemberIdResponseModel) {
        EncryptedSharedPreferences(context).memberId = memberIdResponse.memberId

        // A null viewType falls back to GUEST for the stage request.
        viewModel.getStageInfo(context, viewType ?: AccountTopViewType.GUEST)
    }

    private fun invoke(stageInfo: GetStageInfoResponseModel) {
        // The rank is stored in retryCount; AccountTopViewUpdater reads it to pick the member
        // image and stage label.
        viewModel.retryCount = stageInfo.stageRank
        DataRepository.stagePoint = stageInfo.stagePoint
        viewModel.viewType.let {
            // Ranks 1 to 4 each report a different customer rank and then apply the constructor's
            // viewType, which may be null.
            when (stageInfo.stageRank) {
                1 -> {
                    AdjustConstants.sendCustomerRank(
                        context,
                        AdjustConstants.CustomerRankType.GOLD
                    )
                    it.value = viewType
                }
                2 -> {
                    AdjustConstants.sendCustomerRank(
                        context,
                        AdjustConstants.CustomerRankType.SLIVER
                    )
                    it.value = viewType
                }
                3 -> {
                    AdjustConstants.sendCustomerRank(
                        context,
                        AdjustConstants.CustomerRankType.BRONZE
                    )
                    it.value = viewType
                }
                4 -> {
                    AdjustConstants.sendCustomerRank(
                        context,
                        AdjustConstants.CustomerRankType.WHITE
                    )
                    it.value = viewType
                }
                // Rank 9 also raises showNotice on top of the error view.
                9 -> {
                    viewModel.accountInfo = null
                    it.value = AccountTopViewType.ERROR
                    viewModel.showNotice.value = true
                }
                else -> {
                    viewModel.accountInfo = null
                    it.value = AccountTopViewType.ERROR
                }
            }
        }
        // Runs after every rank branch, so loading ends whatever the outcome.
        viewModel.hideLoading()
    }
}
