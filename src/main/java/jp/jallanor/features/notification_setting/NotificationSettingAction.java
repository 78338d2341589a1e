/*
 * A no-argument Kotlin function typed to return Object so one class can fill two roles chosen by
 * mode. Callers must cast the result to the type their mode yields, a factory or Unit.
 */
package jp.jallanor.features.notification_setting;

import jp.jallanor.base.ViewModelFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Mode 0 returns ViewModelFactory.INSTANCE. Any other mode calls navigateOnExit and returns
 * Unit.
 */
public final class NotificationSettingAction implements Function0<Object> {
    public final int mode;
    public final NotificationSettingActivity activity;

    public NotificationSettingAction(NotificationSettingActivity notificationSettingActivity, int mode) {
        this.mode = mode;
        this.activity = notificationSettingActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return ViewModelFactory.INSTANCE;
            default:
                // Only this branch reads the activity; mode 0 never touches it.
                NotificationSettingActivity notificationSettingActivity2 = this.activity;
                notificationSettingActivity2.navigateOnExit();
                return Unit.INSTANCE;
        }
    }
}
