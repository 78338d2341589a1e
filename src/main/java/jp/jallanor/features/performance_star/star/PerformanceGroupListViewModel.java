/*
 * View model that exposes the groups response through a MutableLiveData of Event wrappers; on its
 * error path it only hides the loading state.
 */
package jp.jallanor.features.performance_star.star;

import androidx.lifecycle.MutableLiveData;

import jp.jallanor.base.BaseViewModel;
import jp.jallanor.models.GroupsResponseModel;
import jp.jallanor.utils.Event;

public final class PerformanceGroupListViewModel extends BaseViewModel {
    /**
     * Observers receive each posted GroupsResponseModel wrapped in an Event.
     */
    public final MutableLiveData<Event<GroupsResponseModel>> groups = new MutableLiveData<>();

    /** A failed request only ends the loading state. */
    public final void onError() {
        hideLoading();
    }
}
