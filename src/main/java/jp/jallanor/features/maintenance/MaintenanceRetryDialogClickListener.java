package jp.jallanor.features.maintenance;

import android.content.DialogInterface;

import jp.jallanor.base.BaseViewModel;

/**
 * Dialog path of the maintenance retry. The `which` button index is ignored, so every dialog
 * button triggers the same getConfig call.
 */
public final class MaintenanceRetryDialogClickListener implements DialogInterface.OnClickListener {
    public final MaintenanceActivity activity;

    public MaintenanceRetryDialogClickListener(MaintenanceActivity maintenanceActivity) {
        this.activity = maintenanceActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int initialState = MaintenanceActivity.INITIAL_STATE;
        final MaintenanceViewModel viewModel = (MaintenanceViewModel) this.activity.viewModelLazy.getValue();
        // A new getConfig request and result handler are built per click, so repeated taps each
        // start their own pipeline run.
        BaseViewModel.runPipeline(viewModel, true, new MaintenanceViewModel$getConfig$1(null), null, new MaintenanceResultHandler(viewModel, 1), false, false, false, 244);
    }
}
