/*
 * Snapshots one row of a query that joins a condition with its counts into final fields, so
 * callers can compare the running totals against the total and per-day caps.
 */
package app.sdk.event;

import android.database.Cursor;

public final class ConditionRow {
    public final String category;
    public final long conditionId;
    public final int maxTotalCount;
    public final int maxTotalCountPerDay;
    public final int totalCount;
    public final int totalCountPerDay;

    /**
     * Reads by column name, so the cursor must include every listed column; event_name is read but
     * not kept.
     */
    public ConditionRow(Cursor cursor) {
        this.conditionId = cursor.getLong(cursor.getColumnIndex("condition_id"));
        cursor.getString(cursor.getColumnIndex("event_name"));
        this.category = cursor.getString(cursor.getColumnIndex("category"));
        this.totalCount = cursor.getInt(cursor.getColumnIndex("total_count"));
        this.totalCountPerDay = cursor.getInt(cursor.getColumnIndex("total_count_per_day"));
        this.maxTotalCount = cursor.getInt(cursor.getColumnIndex("max_total_count"));
        this.maxTotalCountPerDay = cursor.getInt(cursor.getColumnIndex("max_total_count_per_day"));
    }
}
