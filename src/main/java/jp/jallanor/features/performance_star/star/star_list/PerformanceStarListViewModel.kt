package jp.jallanor.features.performance_star.star.star_list

import androidx.lifecycle.MutableLiveData
import app.action.ActionCallback
import gb.CallbackDispatcher

import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.StarResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Event

class PerformanceStarListViewModel : BaseViewModel() {

    val stars = MutableLiveData<Event<StarResponseModel>>()

    fun getStars(
        groupCategory: List<String>
    ) {
        // A new Event is created for every response (ActionCallback 22), so a refresh that
        // returns identical data still reaches observers as a new event.
        runPipeline(false, {
            showLoading()
            ApiRepository.getStars(groupCategory, "")
        }, CallbackDispatcher(this, 23), ActionCallback(this, 22))
    }

    /** A failed request only ends the loading state. */
    fun onError() {
        hideLoading()
    }

}
