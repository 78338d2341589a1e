/*
 * Click listener that, on each tap, takes the view model from the held MaintenanceActivity and
 * passes it to refreshConfig. The clicked view is not read.
 */
package jp.jallanor.features.maintenance;

import android.view.View;


public final class MaintenanceRetryClickListener implements View.OnClickListener {
    public final MaintenanceActivity activity;

    public MaintenanceRetryClickListener(MaintenanceActivity maintenanceActivity) {
        this.activity = maintenanceActivity;
    }

    @Override
    public final void onClick(View view) {
        // The view model is read from the activity at click time, not stored in the constructor.
        final MaintenanceViewModel viewModel = this.activity.getViewModel();
        MaintenanceViewModelGetConfigKt.refreshConfig(viewModel);
    }
}
