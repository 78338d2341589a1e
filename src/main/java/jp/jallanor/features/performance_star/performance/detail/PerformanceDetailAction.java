/*
 * Function0 returning Unit that forwards to a target chosen by mode. Modes 0, 1 and 2 all cast
 * target to PerformanceInformationCallback2 and invoke it. Any other mode casts it to
 * RevueDetailedWebViewActivity and finishes that activity. A target of the wrong type throws
 * ClassCastException when invoked.
 */
package jp.jallanor.features.performance_star.performance.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PerformanceDetailAction implements Function0<Unit> {
    public final int mode;
    public final Object target;

    public PerformanceDetailAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                ((PerformanceInformationCallback2) this.target).invoke();
                return Unit.INSTANCE;
            case 1:
                ((PerformanceInformationCallback2) this.target).invoke();
                return Unit.INSTANCE;
            case 2:
                ((PerformanceInformationCallback2) this.target).invoke();
                return Unit.INSTANCE;
            // Every mode above 2, and any negative mode, ends up here.
            default:
                ((RevueDetailedWebViewActivity) this.target).finish();
                return Unit.INSTANCE;
        }
    }
}
