/*
 * Creates and shares the SQLite database of signal thresholds. It holds a whitelist of name types
 * with entry and exit RSSI values, and a stay list recording each event value's category, exit
 * RSSI, strongest RSSI and update time.
 */
package app.sdk.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventDbHelper extends SQLiteOpenHelper {
    public static EventDbHelper instance;

    public EventDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    public static synchronized EventDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventDbHelper(context, "popinfo_event.db", null, 1);
        }
        return instance;
    }

    /**
     * Goes through the shared helper, so every caller gets the same cached database, and
     * SQLiteOpenHelper runs onCreate on the first open.
     */
    public static SQLiteDatabase openWritableDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE whitelist (name_type TEXT PRIMARY KEY, rssi INTEGER, rssi_out INTEGER);");
        sQLiteDatabase.execSQL("CREATE TABLE stay_list (event_value TEXT PRIMARY KEY, event_category TEXT, rssi_out INTEGER, max_rssi INTEGER, updated INTEGER);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
