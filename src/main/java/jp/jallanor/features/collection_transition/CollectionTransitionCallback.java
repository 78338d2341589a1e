package jp.jallanor.features.collection_transition;

import eb.ActivityHelper;
import jp.jallanor.base.ViewModelFactory;
import dc.Function0;
import tb.UnitValue;

/**
 * Index 0 runs ActivityHelper on the activity and then supplies the view-model factory. Any other
 * index starts the view model with the activity.
 */
public final class CollectionTransitionCallback implements Function0 {
    public final int index;
    public final CollectionTransitionActivity activity;

    public CollectionTransitionCallback(CollectionTransitionActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        CollectionTransitionActivity this$0 = this.activity;
        switch (this.index) {
            case 0: {
                int defaultIndex = CollectionTransitionActivity.DEFAULT_INDEX;
                ActivityHelper.applyTo(this$0);
                return ViewModelFactory.INSTANCE;
            }
            default: {
                int defaultIndex = CollectionTransitionActivity.DEFAULT_INDEX;
                this$0.getViewModel().start(this$0);
                // A unit value is returned because Function0 must return an object.
                return UnitValue.INSTANCE;
            }
        }
    }
}
