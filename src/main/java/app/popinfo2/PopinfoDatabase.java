/*
 * SQLite helper for one database file at schema version 3, shared through a lazily created
 * singleton. onCreate builds six tables plus a timestamp index on events. onUpgrade either adds
 * what versions 1 and 2 lack, or drops everything and rebuilds. deleteEvents goes through the
 * shared instance to remove event rows.
 */
package app.popinfo2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PopinfoDatabase extends SQLiteOpenHelper {
    public PopinfoDatabase(Context context, String database, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, database, cursorFactory, version);
    }

    public static PopinfoDatabase instance;

    /**
     * Synchronized so that concurrent first calls build only one helper. The helper is built with
     * the first caller's context, and later calls return it whatever context they pass.
     */
    public static synchronized PopinfoDatabase getInstance(Context context) {
        if (instance == null)
            instance = new PopinfoDatabase(context, "popinfoWifi.db", null, 3);
        return instance;
    }

    /**
     * whereClause is pasted inside id IN (...), so it is expected as a comma-separated id list
     * such as 3,5,9, while null deletes every event row. Any exception is swallowed and reported
     * only as false.
     */
    public static boolean deleteEvents(Context context, String whereClause) {
        SQLiteDatabase database = PopinfoDatabase.getInstance(context).getWritableDatabase();
        boolean success = false;
        try {
            if (whereClause != null)
                database.delete("events", "id IN (" + whereClause + ")", null);
            else
                database.delete("events", null, null);
            success = true;
        } catch (Exception ignored) {
        }
        return success;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists tb_ssids (seqno INTEGER PRIMARY KEY AUTOINCREMENT,info_id text,essid text,bssid text,level integer)");
        db.execSQL("create table if not exists tb_periods (seqno INTEGER PRIMARY KEY AUTOINCREMENT,info_id text,start integer,end integer)");
        db.execSQL("create table if not exists tb_sendInfo (info_id text primary key,start integer,end integer)");
        db.execSQL("create table if not exists tb_retryInfo (info_id text primary key, retryaftertime integer)");

        db.execSQL("CREATE TABLE if not exists events (id integer PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,value TEXT DEFAULT '',timestamp integer NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_wifiIn (seqno INTEGER PRIMARY KEY,essid text,bssid text,level integer)");
        db.execSQL("CREATE INDEX events_timestamp_index ON events (timestamp);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 has no break, so a version 1 database gets the events table and then falls into
        // case 2. There it gets tb_wifiIn and the index, which is all a version 2 database
        // receives.
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE if not exists events (id integer PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,value TEXT DEFAULT '',timestamp integer NOT NULL);");
            case 2:
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_wifiIn (seqno INTEGER PRIMARY KEY,essid text,bssid text,level integer)");
                db.execSQL("CREATE INDEX events_timestamp_index ON events (timestamp);");
                break;
            // Any other old version loses all stored rows: every table is dropped and onCreate
            // rebuilds the current schema.
            default:
                db.execSQL("drop table if exists tb_ssids");
                db.execSQL("drop table if exists tb_periods");
                db.execSQL("drop table if exists tb_sendInfo");
                db.execSQL("drop table if exists tb_retryInfo");
                db.execSQL("drop table if exists events");
                db.execSQL("drop table if exists tb_wifiIn");
                this.onCreate(db);
        }
    }
}
