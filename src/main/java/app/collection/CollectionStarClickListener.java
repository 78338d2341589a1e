/*
 * Handles a tap on a collection star row by passing the star's id to a string callback. The
 * constructor stores the callback, the star and the kind, and onClick reads them when clicked; the
 * clicked view is ignored.
 */
package app.collection;

import android.view.View;

import jp.jallanor.models.CollectionInnerModel;

public final class CollectionStarClickListener implements View.OnClickListener {
    public final int kind;
    public final kotlin.jvm.functions.Function1<? super String, kotlin.Unit> callback;
    public final CollectionInnerModel.CollectionStar star;

    /**
     * Arguments arrive as callback, star, kind, which is not the order the fields are declared in.
     */
    public CollectionStarClickListener(kotlin.jvm.functions.Function1<? super String, kotlin.Unit> articleClickListener, CollectionInnerModel.CollectionStar collectionStar, int kind) {
        this.kind = kind;
        this.callback = articleClickListener;
        this.star = collectionStar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Every kind passes the item id to the callback.
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.star.getId());
                return;
            default:
                this.callback.invoke(this.star.getId());
                return;
        }
    }
}
