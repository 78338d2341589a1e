package jp.jallanor.features.account.top

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Context
import jp.jallanor.apis.Result
import jp.jallanor.features.account.top.AccountTopFragment.AccountTopViewType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.EncryptedSharedPreferences

/**
 * 获取账户信息！
 * **/
fun AccountTopViewModel.getAccountInfo(context: Context) {
    // Customer type is also kept in DataRepository, not only in accountInfo.
    viewModelScope.launch {
        showLoading()
        val result = ApiRepository.getAccountInfo()
        if (result is Result.Success) {
            DataRepository.customerTypeCode = result.data?.customerType
            accountInfo = result.data
            isRecommendSet = DataRepository.isValidCustomerType()
            // 已保存会员ID的话获取公演信息，否则先获取会员ID
            if (!EncryptedSharedPreferences(context).memberId.isNullOrEmpty()) {
                // A null response body or a null view type falls back to GUEST. The stage rank
                // picks the medal and the stage text (AccountTopStageCallback).
                getStageInfo(context, result.data?.getAccountViewType() ?: AccountTopViewType.GUEST)
            } else {
                // The member ID is stored first, then the stage info is fetched with this type.
                val type = result.data?.getAccountViewType()
                runPipeline(
                    false,
                    block = {
                        ApiRepository.getMemberId(null)
                    },
                    onError = {
                        hideLoading()
                    },
                    onSuccess = {
                        AccountTopStageCallback(context, this@getAccountInfo, type)(it)
                    }
                )
            }
        } else {
            // A failed account call clears any earlier account info and shows the ERROR view.
            hideLoading()
            accountInfo = null
            viewType.postValue(AccountTopViewType.ERROR)
        }
    }
}

/**
 * Stage info for the member card: the rank goes through AccountTopStageCallback, a failure through
 * AccountTopErrorCallback.
 */
fun AccountTopViewModel.getStageInfo(context: Context, type: AccountTopViewType) {
    runPipeline(
        false,
        block = { ApiRepository.getStageInfo() },
        onError = { AccountTopErrorCallback(this, 1)(it) },
        onSuccess = { AccountTopStageCallback(this, context, type)(it) }
    )
}
