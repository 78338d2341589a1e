/*
 * Resets DataRepository's data, then posts a LOGIN event to loginStatusLiveData for observers.
 */
package jp.jallanor.repositories

import jp.jallanor.repositories.ApiRepository.LoginStatus
import jp.jallanor.utils.Event

suspend fun ApiRepository.commonIdLoginStatus() {
    DataRepository.resetData()
    loginStatusLiveData.postValue(Event(LoginStatus.LOGIN))
}
