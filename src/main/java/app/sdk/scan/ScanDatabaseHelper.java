/*
 * Owns the trigger database: one lazily created helper for version 1 of popinfo_trigger.db. It
 * holds rule tables per signal source, each tied to an info id, plus sent and do_not_retry tables
 * that suppress rules.
 */
package app.sdk.scan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ScanDatabaseHelper extends SQLiteOpenHelper
{
	public static ScanDatabaseHelper instance;
	
	public ScanDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version)
	{
		super(context, name, cursorFactory, version);
	}

	public static synchronized ScanDatabaseHelper getInstance(Context context)
	{
		// The first caller's context is kept for every later call, and synchronization keeps
		// concurrent first calls from creating two helpers.
		if (instance == null) {
			instance = new ScanDatabaseHelper(context, "popinfo_trigger.db", null, 1);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		sqLiteDatabase.execSQL("CREATE TABLE wifi (info_id INTEGER, essid TEXT, bssid TEXT, rssi INTEGER);");
		sqLiteDatabase.execSQL("CREATE TABLE blu300 (info_id INTEGER, decrypt_key TEXT, device_id TEXT, rssi INTEGER);");
		sqLiteDatabase.execSQL("CREATE TABLE ibeacon (info_id INTEGER, uuid TEXT, major INTEGER, minor INTEGER, rssi INTEGER);");
		sqLiteDatabase.execSQL("CREATE TABLE sent (info_id INTEGER PRIMARY KEY);");
		sqLiteDatabase.execSQL("CREATE TABLE do_not_retry (info_id INTEGER PRIMARY KEY, start INTEGER, end INTEGER);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {}
}
