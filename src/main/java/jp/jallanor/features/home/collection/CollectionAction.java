package jp.jallanor.features.home.collection;

import dc.Function0;

import jp.jallanor.base.ViewModelFactory;

import tb.Unit;

public final class CollectionAction implements Function0 {

    public final int actionId;

    public final CollectionFragment fragment;

    public CollectionAction(CollectionFragment collectionFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = collectionFragment;
    }

    @Override
    public final Object invoke() {
        // The id mapping is the reverse of MyBestAction: here 0 calls a1.d_2.C and any other id
        // calls onReady.
        switch (this.actionId) {
            case 0:
                a1.d_2.C(this.fragment);
                return ViewModelFactory.INSTANCE;
            default:
                this.fragment.onReady();
                return Unit.INSTANCE;
        }
    }
}
