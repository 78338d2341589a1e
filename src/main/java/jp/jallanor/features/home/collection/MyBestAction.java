package jp.jallanor.features.home.collection;

import jp.jallanor.base.ViewModelFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MyBestAction implements Function0<Object> {

    public final int actionId;

    public final MyBestFragment fragment;

    public MyBestAction(MyBestFragment myBestFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = myBestFragment;
    }

    @Override
    public final Object invoke() {
        // The id mapping is the reverse of CollectionAction: here 0 calls onReady and any other id
        // gives the view model factory.
        switch (this.actionId) {
            case 0:
                this.fragment.onReady();
                return Unit.INSTANCE;
            default:
                return ViewModelFactory.INSTANCE;
        }
    }
}
