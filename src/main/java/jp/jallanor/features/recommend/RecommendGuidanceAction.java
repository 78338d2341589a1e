package jp.jallanor.features.recommend;

import core.UnitValue;
import functions.Function0;
import helper.ActivityHelper;
import jp.jallanor.base.ViewModelFactory;

/**
 * Shared lambda body for two steps. Step 0 builds the view model factory. Any other step value
 * asks the view model to proceed.
 */
public final class RecommendGuidanceAction implements Function0 {
    public final int step;
    public final RecommendGuidanceActivity activity;

    public RecommendGuidanceAction(RecommendGuidanceActivity activity, int i) {
        this.step = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        RecommendGuidanceActivity this$0 = this.activity;
        switch (this.step) {
            case 0: {
                int i = RecommendGuidanceActivity.DEFAULT_STATUS_BAR_FLAG;
                ActivityHelper.apply(this$0);
                return ViewModelFactory.INSTANCE;
            }
            default: {
                int i2 = RecommendGuidanceActivity.DEFAULT_STATUS_BAR_FLAG;
                this$0.getViewModel().proceed(this$0);
                return UnitValue.INSTANCE;
            }
        }
    }
}
