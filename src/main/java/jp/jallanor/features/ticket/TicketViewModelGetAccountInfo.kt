package jp.jallanor.features.ticket

import jp.jallanor.apis.Result
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event

suspend fun TicketViewModel.getAccountInfo() {
    // Every branch calls endRequest, so each beginRequest is matched.
    DataRepository.beginRequest()
    when (val result = ApiRepository.getAccountInfo()) {
        is Result.Success -> {
            val data = result.data as GetAccountInfoResponseModel?
            DataRepository.customerType = data?.customerType
            // The account state is posted only after customerType is stored, so it reflects the
            // new type.
            accountStateEvent.postValue(Event(DataRepository.getAccountState()))
            DataRepository.endRequest()
        }
        is Result.Error -> {
            DataRepository.endRequest()
            errorEvent.postValue(Event(result))
        }
        else -> {
            DataRepository.endRequest()
        }
    }
}
