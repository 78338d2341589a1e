package jp.jallanor.features.collection_transition;

import jp.jallanor.base.ViewModelFactory;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Index 0 supplies the view-model factory. Any other index loads the collections again (the retry
 * of the error dialog).
 */
public final class CollectionTransitionCallback implements Function0<Object> {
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
                return ViewModelFactory.INSTANCE;
            }
            default: {
                this$0.getViewModel().loadCollections(this$0);
                // A unit value is returned because Function0 must return an object.
                return Unit.INSTANCE;
            }
        }
    }
}
