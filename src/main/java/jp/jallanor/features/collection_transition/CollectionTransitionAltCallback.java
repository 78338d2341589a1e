package jp.jallanor.features.collection_transition;

import dc.Function0;
import tb.UnitValue;

/**
 * Index 0 forwards an alternative selection to the view model, and any other index forwards a
 * dismissal. Both return the unit value.
 */
public final class CollectionTransitionAltCallback implements Function0 {
    public final int index;
    public final CollectionTransitionActivity activity;

    public CollectionTransitionAltCallback(CollectionTransitionActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        CollectionTransitionActivity this$0 = this.activity;
        switch (this.index) {
            case 0: {
                int defaultIndex = CollectionTransitionActivity.DEFAULT_INDEX;
                this$0.getViewModel().onAlternativeSelected(this$0);
                return UnitValue.INSTANCE;
            }
            default: {
                int defaultIndex = CollectionTransitionActivity.DEFAULT_INDEX;
                this$0.getViewModel().onDismissed(this$0);
                return UnitValue.INSTANCE;
            }
        }
    }
}
