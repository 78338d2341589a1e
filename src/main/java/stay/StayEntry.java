package stay;

import android.database.Cursor;

/**
 * One stay_list row: a sighting that is inside its whitelist area.
 */
public final class StayEntry {
    public final String value;
    public final String category;
    public final int rssiOut;
    public final int maxRssi;

    /** Reads only the cursor's current row. */
    public StayEntry(Cursor cursor) {
        this.value = cursor.getString(cursor.getColumnIndex("event_value"));
        this.category = cursor.getString(cursor.getColumnIndex("event_category"));
        this.rssiOut = cursor.getInt(cursor.getColumnIndex("rssi_out"));
        this.maxRssi = cursor.getInt(cursor.getColumnIndex("max_rssi"));
    }
}
