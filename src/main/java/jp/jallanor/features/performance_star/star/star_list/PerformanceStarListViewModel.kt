package jp.jallanor.features.performance_star.star.star_list

import androidx.lifecycle.MutableLiveData

import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Event

class PerformanceStarListViewModel : BaseViewModel() {

    val stars = MutableLiveData<Event<StarResponseModel>>()

    fun getStars(
        groupCategory: List<String>
    ) {
        runPipeline(false, {
            showLoading()
            ApiRepository.getStars(groupCategory, "")
        }, {
            // A new Event is created for every response, so a refresh that returns identical data
            // still reaches observers as a new event.
            stars.value = Event(it)
        }, {
            hideLoading()
        })
    }

}
