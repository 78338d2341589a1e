package jp.jallanor.features.maintenance;

import jp.jallanor.base.ViewModelFactory;

/**
 * invoke passes the activity to eb.a_2.a first, then returns the shared ViewModelFactory.INSTANCE.
 */
public final class MaintenanceCloseAction implements dc.a_2 {
    public final MaintenanceActivity activity;

    public MaintenanceCloseAction(MaintenanceActivity maintenanceActivity) {
        this.activity = maintenanceActivity;
    }

    @Override
    public final Object invoke() {
        MaintenanceActivity maintenanceActivity = this.activity;
        int initialState = MaintenanceActivity.INITIAL_STATE;
        eb.a_2.a(maintenanceActivity);
        return ViewModelFactory.INSTANCE;
    }
}
