package app.collection;

import android.view.View;

import jp.jallanor.models.CollectionInnerModel;

/**
 * Forwards a tap on a reading item to the callback with that item's id.
 */
public final class CollectionReadingClickListener implements View.OnClickListener {
    public final int kind;
    public final dc.l_2 callback;
    public final CollectionInnerModel.CollectionReading reading;

    /**
     * The kind value only picks a switch branch. Any value, unknown ones included, ends in the
     * same callback call.
     */
    public CollectionReadingClickListener(dc.l_2 articleClickListener, CollectionInnerModel.CollectionReading collectionReading, int kind) {
        this.kind = kind;
        this.callback = articleClickListener;
        this.reading = collectionReading;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Every kind passes the item id to the callback.
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.reading.getId());
                return;
            default:
                this.callback.invoke(this.reading.getId());
                return;
        }
    }
}
