package jp.jallanor.features.ticket

import jp.jallanor.apis.Result
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event

suspend fun TicketViewModel.getAccountInfo() {
    // Every branch finishes the loading it started.
    DataRepository.onLoadingStarted()
    when (val result = ApiRepository.getAccountInfo()) {
        is Result.Success -> {
            val data = result.data as GetAccountInfoResponseModel?
            DataRepository.customerTypeCode = data?.customerType
            // Whether the type is valid is posted only after customerType is stored, so it reflects the
            // new type.
            successEvent.postValue(Event(DataRepository.isValidCustomerType()))
            DataRepository.onLoadingFinished()
        }
        is Result.Error -> {
            DataRepository.onLoadingFinished()
            errorEvent.postValue(Event(result))
        }
        else -> {
            DataRepository.onLoadingFinished()
        }
    }
}
