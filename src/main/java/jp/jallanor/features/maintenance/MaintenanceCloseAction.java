/*
 * Holds a MaintenanceActivity and serves as a no-argument Kotlin function that hands back the
 * shared ViewModelFactory singleton. Every call returns that same instance, so repeated
 * invocations never build a new factory.
 */
package jp.jallanor.features.maintenance;

import androidx.lifecycle.ViewModelProvider;

import jp.jallanor.base.ViewModelFactory;
import kotlin.jvm.functions.Function0;

/**
 * invoke returns the shared ViewModelFactory.INSTANCE.
 */
public final class MaintenanceCloseAction implements Function0<ViewModelProvider.Factory> {
    public final MaintenanceActivity activity;

    public MaintenanceCloseAction(MaintenanceActivity maintenanceActivity) {
        this.activity = maintenanceActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return ViewModelFactory.INSTANCE;
    }
}
