package jp.jallanor.features.ticket;

import androidx.lifecycle.w_2;

import jp.jallanor.apis.Result;
import jp.jallanor.base.BaseViewModel;
import jp.jallanor.utils.Event;

/**
 * firstLoad starts true, and nothing in this class ever changes it.
 */
public final class TicketViewModel extends BaseViewModel {
    public final w_2<Event<Boolean>> successEvent = new w_2<>();
    public final w_2<Event<Result.Error>> errorEvent = new w_2<>();
    public boolean firstLoad = true;
}
