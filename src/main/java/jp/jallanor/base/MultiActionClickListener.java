package jp.jallanor.base;

import android.content.DialogInterface;

import jp.jallanor.features.account.notice.NoticeSettingFragment;
import jp.jallanor.features.info.news.detail.NewsDetailActivity;
import jp.jallanor.features.login.LoginWebViewActivity;
import jp.jallanor.features.notification_setting.NotificationTypeSettingFragment;
import jp.jallanor.features.splash.SplashActivity;
import jp.jallanor.repositories.ApiRepository;
import jp.jallanor.repositories.DataRepository;

/**
 * One listener shared by several dialogs, where actionType decides both the action and the payload
 * type. The types are: 0 Function0, 1 BaseFragment, 2 NoticeSettingFragment, 3 NewsDetailActivity, 4
 * LoginWebViewActivity, 5 NotificationTypeSettingFragment, 6 SplashActivity. Any other value
 * does nothing. A mismatched payload throws ClassCastException on click.
 */
public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Object payload;

    public MultiActionClickListener(Object payload, int actionType) {
        super();
        this.actionType = actionType;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object payload = this.payload;
        switch (this.actionType) {
            case 0:
                ((kotlin.jvm.functions.Function0<?>) payload).invoke();
                return;
            case 1:
                ((BaseFragment) payload).getRetryAction().invoke();
                return;
            case 2:
                ((NoticeSettingFragment) payload).saveUserSegments();
                return;
            case 3:
                ((NewsDetailActivity) payload).getViewModel().updateCollectedState();
                return;
            case 4: {
                LoginWebViewActivity activity = (LoginWebViewActivity) payload;
                // Login success is recorded, and the result and segment flag are set, before
                // finish is called.
                ApiRepository.onLoginSucceeded(activity);
                activity.setResult(-1);
                DataRepository.need_update_v2_user_segment = true;
                activity.finish();
                return;
            }
            case 5:
                ((NotificationTypeSettingFragment) payload).updateUserSegments();
                return;
            case 6: {
                SplashActivity activity = (SplashActivity) payload;
                activity.getViewModel().getConfig(activity);
                return;
            }
            default:
                // The other kind was zxing-android-embedded's own camera-error listener, merged in
                // here by the shrinker; that library keeps its own.
                return;
        }
    }
}
