/*
 * Fetches star groups from ApiRepository inside runPipeline, showing loading around the call and
 * publishing each result to groups as a fresh Event.
 */
package jp.jallanor.features.performance_star.star

import androidx.lifecycle.MutableLiveData
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.GroupsResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Event

class PerformanceGroupListTopViewModel : BaseViewModel() {

    val groups = MutableLiveData<Event<GroupsResponseModel>>()

    fun getGroups() {
        runPipeline(false, {
            showLoading()
            ApiRepository.getGroups()
        }, { hideLoading() }, {
            hideLoading()
            groups.value = Event(it)
        })
    }
}
