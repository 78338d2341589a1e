package jp.jallanor.features.home.collection;

import jp.jallanor.base.ViewModelFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CollectionAction implements Function0<Object> {

    public final int actionId;

    public final CollectionFragment fragment;

    public CollectionAction(CollectionFragment collectionFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = collectionFragment;
    }

    @Override
    public final Object invoke() {
        // The id mapping is the reverse of MyBestAction: here 0 gives the view model factory and
        // any other id calls onReady.
        switch (this.actionId) {
            case 0:
                return ViewModelFactory.INSTANCE;
            default:
                this.fragment.onReady();
                return Unit.INSTANCE;
        }
    }
}
