/*
 * View model with two observables: configEvent carries a payload-free Event and shouldRefresh a
 * Boolean flag. Both start with no value until one is set.
 */
package jp.jallanor.features.maintenance;

import androidx.lifecycle.MutableLiveData;

import jp.jallanor.base.BaseViewModel;
import jp.jallanor.utils.Event;
import kotlin.Unit;

public final class MaintenanceViewModel extends BaseViewModel {
    public final MutableLiveData<Event<Unit>> configEvent = new MutableLiveData<>();

    public final MutableLiveData<Boolean> shouldRefresh = new MutableLiveData<>();
}
