package jp.jallanor.features.splash;

import core.UnitValue;
import functions.Function0;
import helper.ActivityHelper;
import jp.jallanor.base.ViewModelFactory;

/**
 * Shared lambda body for splash steps. Step 0 builds the view model factory, step 1 checks the
 * questionnaire, and any other value checks the welcome screen.
 */
public final class SplashAction implements Function0 {
    public final int step;
    public final SplashActivity activity;

    public SplashAction(SplashActivity splashActivity, int i) {
        this.step = i;
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke() {
        SplashActivity splashActivity = this.activity;
        switch (this.step) {
            case 0: {
                int i = SplashActivity.DEFAULT_ARG;
                ActivityHelper.apply(splashActivity);
                return ViewModelFactory.INSTANCE;
            }
            case 1: {
                int i2 = SplashActivity.DEFAULT_ARG;
                splashActivity.getViewModel().checkQuestionnaire(splashActivity);
                return UnitValue.INSTANCE;
            }
            // Any step outside 0 and 1 lands here, so new steps need their own case.
            default: {
                int i3 = SplashActivity.DEFAULT_ARG;
                splashActivity.getViewModel().checkWelcome(splashActivity);
                return UnitValue.INSTANCE;
            }
        }
    }
}
