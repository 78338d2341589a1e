/*
 * Creates and holds the SQLite database for event conditions. It has three tables: one of rules,
 * each with an event name, category, target, active flag and total and per-day caps; one of
 * running counts keyed by the same condition_id; and one of start and end time windows. Callers
 * share a single lazily built instance through getInstance.
 */
package app.sdk.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ConditionDbHelper extends SQLiteOpenHelper {
    public static ConditionDbHelper instance;

    public ConditionDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    /**
     * Synchronized so concurrent first calls build only one helper; the Context passed on any
     * later call is ignored.
     */
    public static synchronized ConditionDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConditionDbHelper(context, "popinfo_event_action_condition.db", null, 1);
        }
        return instance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table if not exists condition (condition_id INTEGER PRIMARY KEY, event_name TEXT, category TEXT, target TEXT, is_active INTEGER, max_total_count INTEGER, max_total_count_per_day INTEGER );");
        sQLiteDatabase.execSQL("create table if not exists condition_count (condition_id INTEGER PRIMARY KEY, total_count INTEGER DEFAULT 0, total_count_per_day INTEGER DEFAULT 0);");
        sQLiteDatabase.execSQL("create table if not exists condition_period (condition_id INTEGER, start_time INTEGER, end_time INTEGER );");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
