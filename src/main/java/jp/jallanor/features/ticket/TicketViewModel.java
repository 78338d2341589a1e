/*
 * Holds ticket screen state. Success and error outcomes are posted as Event-wrapped values through
 * two LiveData fields, and a flag that starts true marks the first load.
 */
package jp.jallanor.features.ticket;

import androidx.lifecycle.MutableLiveData;

import jp.jallanor.apis.Result;
import jp.jallanor.base.BaseViewModel;
import jp.jallanor.utils.Event;

public final class TicketViewModel extends BaseViewModel {
    public final MutableLiveData<Event<Boolean>> successEvent = new MutableLiveData<>();
    public final MutableLiveData<Event<Result.Error>> errorEvent = new MutableLiveData<>();
    public boolean firstLoad = true;
}
