/*
 * Dialog button listener that does what the view click listener does: each press fetches the
 * activity's MaintenanceViewModel and calls refreshConfig on it. Neither the dialog nor the button
 * index is read, so any button wired to it triggers the same refresh.
 */
package jp.jallanor.features.maintenance;

import android.content.DialogInterface;


public final class MaintenanceRetryDialogClickListener implements DialogInterface.OnClickListener {
    public final MaintenanceActivity activity;

    public MaintenanceRetryDialogClickListener(MaintenanceActivity maintenanceActivity) {
        this.activity = maintenanceActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final MaintenanceViewModel viewModel = this.activity.getViewModel();
        MaintenanceViewModelGetConfigKt.refreshConfig(viewModel);
    }
}
