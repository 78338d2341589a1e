/*
 * Reads one whitelist row by column name, keeping only the exit RSSI threshold.
 */
package app.sdk.event;

import android.database.Cursor;

public final class WhitelistRow {
    public final int rssiOut;

    public WhitelistRow(Cursor cursor) {
        cursor.getString(cursor.getColumnIndex("name_type"));
        cursor.getInt(cursor.getColumnIndex("rssi"));
        this.rssiOut = cursor.getInt(cursor.getColumnIndex("rssi_out"));
    }
}
