package jp.jallanor.features.recommend;

import jp.jallanor.base.ViewModelFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared lambda body for two steps. Step 0 builds the view model factory. Any other step value
 * asks the view model again for the collection list (the retry after an error or an expired
 * session).
 */
public final class RecommendGuidanceAction implements Function0<Object> {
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
                return ViewModelFactory.INSTANCE;
            }
            default: {
                this$0.getViewModel().getCollectionList(this$0);
                return Unit.INSTANCE;
            }
        }
    }
}
