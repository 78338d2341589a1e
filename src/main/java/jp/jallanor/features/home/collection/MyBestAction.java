package jp.jallanor.features.home.collection;

import dc.Function0;

import jp.jallanor.base.ViewModelFactory;

import tb.Unit;

public final class MyBestAction implements Function0 {

    public final int actionId;

    public final MyBestFragment fragment;

    public MyBestAction(MyBestFragment myBestFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = myBestFragment;
    }

    @Override
    public final Object invoke() {
        // The id mapping is the reverse of CollectionAction: here 0 calls onReady and any other id
        // calls a1.d_2.C.
        switch (this.actionId) {
            case 0:
                this.fragment.onReady();
                return Unit.INSTANCE;
            default:
                a1.d_2.C(this.fragment);
                return ViewModelFactory.INSTANCE;
        }
    }
}
