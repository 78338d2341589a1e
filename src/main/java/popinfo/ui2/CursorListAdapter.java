/*
 * Abstract CursorAdapter base that only passes the context, cursor and auto-requery flag to the
 * framework constructor.
 */
package popinfo.ui2;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

public abstract class CursorListAdapter extends CursorAdapter {
    public CursorListAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }
}
