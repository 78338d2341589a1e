/*
 * Handles a tap on a collection revue row by passing the revue's id to a string callback. The
 * constructor stores the callback, the revue and the kind, and onClick reads them when clicked;
 * the clicked view is ignored.
 */
package app.collection;

import android.view.View;

import jp.jallanor.models.CollectionInnerModel;

public final class CollectionRevueClickListener implements View.OnClickListener {
    public final int kind;
    public final kotlin.jvm.functions.Function1<? super String, kotlin.Unit> callback;
    public final CollectionInnerModel.CollectionRevue revue;

    /**
     * Arguments arrive as callback, revue, kind, which is not the order the fields are declared
     * in.
     */
    public CollectionRevueClickListener(kotlin.jvm.functions.Function1<? super String, kotlin.Unit> articleClickListener, CollectionInnerModel.CollectionRevue collectionRevue, int kind) {
        this.kind = kind;
        this.callback = articleClickListener;
        this.revue = collectionRevue;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Every kind passes the item id to the callback.
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.revue.getId());
                return;
            default:
                this.callback.invoke(this.revue.getId());
                return;
        }
    }
}
