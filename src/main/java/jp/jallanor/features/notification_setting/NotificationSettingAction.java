package jp.jallanor.features.notification_setting;

import jp.jallanor.base.ViewModelFactory;

/**
 * Mode 0 returns ViewModelFactory.INSTANCE after eb.a_2.a. Any other mode calls navigateOnExit and
 * returns tb.e_2.a.
 */
public final class NotificationSettingAction implements dc.a_2 {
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
                NotificationSettingActivity notificationSettingActivity = this.activity;
                int defaultFlag = NotificationSettingActivity.DEFAULT_FLAG;
                eb.a_2.a(notificationSettingActivity);
                return ViewModelFactory.INSTANCE;
            default:
                NotificationSettingActivity notificationSettingActivity2 = this.activity;
                int defaultFlag2 = NotificationSettingActivity.DEFAULT_FLAG;
                // Every mode other than 0 reaches navigateOnExit, not just mode 1.
                notificationSettingActivity2.navigateOnExit();
                return tb.e_2.a;
        }
    }
}
