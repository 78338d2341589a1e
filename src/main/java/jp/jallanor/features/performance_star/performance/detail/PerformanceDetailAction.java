package jp.jallanor.features.performance_star.performance.detail;

/**
 * Modes 0 to 2 expect a PerformanceInformationCallback2 target and invoke it. Any other mode
 * expects a RevueDetailedWebViewActivity and finishes it.
 */
public final class PerformanceDetailAction implements dc.a_2 {
    public final int mode;
    public final Object target;

    public PerformanceDetailAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                int newsViewFlag = PerformanceInformationTabNewsView.DEFAULT_FLAG;
                ((PerformanceInformationCallback2) this.target).invoke();
                return tb.e_2.a;
            case 1:
                int performanceViewFlag = PerformanceInformationTabPerformanceView.DEFAULT_FLAG;
                ((PerformanceInformationCallback2) this.target).invoke();
                return tb.e_2.a;
            case 2:
                int workerViewFlag = PerformanceInformationTabWorkerView.DEFAULT_FLAG;
                ((PerformanceInformationCallback2) this.target).invoke();
                return tb.e_2.a;
            default:
                int activityFlag = RevueDetailedWebViewActivity.DEFAULT_FLAG;
                ((RevueDetailedWebViewActivity) this.target).finish();
                return tb.e_2.a;
        }
    }
}
