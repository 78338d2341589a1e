package jp.jallanor.features.collection_transition;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Index 0 loads the collections again after the expired-session dialog (the login is cleared by
 * then); any other index retries sending the device collections. Both return the unit value.
 */
public final class CollectionTransitionAltCallback implements Function0<Object> {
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
                this$0.getViewModel().loadCollections(this$0);
                return Unit.INSTANCE;
            }
            default: {
                this$0.getViewModel().postCollectionToServer(this$0);
                return Unit.INSTANCE;
            }
        }
    }
}
