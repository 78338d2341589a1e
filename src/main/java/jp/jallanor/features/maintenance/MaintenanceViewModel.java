package jp.jallanor.features.maintenance;

import androidx.lifecycle.w_2;

import jp.jallanor.base.BaseViewModel;
import jp.jallanor.utils.Event;

public final class MaintenanceViewModel extends BaseViewModel {
    /**
     * configEvent is final, so observers attach to one instance for the view model's whole
     * lifetime.
     */
    public final w_2<Event<tb.e_2>> configEvent = new w_2<>();
}
