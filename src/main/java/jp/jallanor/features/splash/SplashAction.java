/*
 * Shared callback body for the splash screen, selected by step: step 0 returns the view model
 * factory, step 1 has the view model check the questionnaire, and any other value has it check the
 * welcome screen. The return cast is unchecked, so a caller gets the factory for step 0 and Unit
 * otherwise.
 */
package jp.jallanor.features.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import jp.jallanor.base.ViewModelFactory;

public final class SplashAction<T> implements Function0<T> {
    public final int step;
    public final SplashActivity activity;

    public SplashAction(SplashActivity splashActivity, int i) {
        this.step = i;
        this.activity = splashActivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T invoke() {
        SplashActivity splashActivity = this.activity;
        switch (this.step) {
            case 0: {
                return (T) ViewModelFactory.INSTANCE;
            }
            case 1: {
                splashActivity.getViewModel().checkQuestionnaire(splashActivity);
                return (T) Unit.INSTANCE;
            }
            default: {
                splashActivity.getViewModel().checkWelcome(splashActivity);
                return (T) Unit.INSTANCE;
            }
        }
    }
}
