/*
 * Tests the push SDK's message store and screens under Robolectric. The calls go to
 * PopinfoMessageProvider through the content resolver, to the detail screen PopinfoMessageView, to
 * the list PopinfoList and its edit mode, to the row time labels of PopinfoListAdapter and to the
 * option choice of PopinfoSegmentModel.Segment. setUp clears the statics that PrefsStore and the
 * provider keep, then registers the provider under the authority of the messages URI. insert()
 * writes rows and column() reads them back through the resolver, so every check goes through the
 * provider's own URI handling and ordering.
 */
package jp.quavalor.popinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.popinfo2.PrefsStore;
import jp.quavalor.popinfo.sdk.PopinfoList;
import jp.quavalor.popinfo.sdk.PopinfoMessageProvider;
import jp.quavalor.popinfo.sdk.PopinfoMessageView;
import jp.quavalor.popinfo.sdk.R;
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;
import popinfo.ui.PopinfoListAdapter;

@RunWith(AndroidJUnit4.class)
public class PopinfoUiTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final Uri messages = Uri.parse("content://jp.jallanor.popinfo/messages");

    @Before
    public void setUp() {
        // These statics are nulled before the provider is set up again, so nothing an earlier test
        // left in them is reused here.
        PrefsStore.preferences = null;
        PrefsStore.editor = null;
        PopinfoMessageProvider.uriMatcher = null;
        Robolectric.setupContentProvider(PopinfoMessageProvider.class, "jp.jallanor.popinfo");
    }

    /**
     * Each row starts unread and visible and has the title "t" plus its id, which the later checks
     * on title, read and visible rely on.
     */
    private void insert(long id, String category, long sent) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", "t" + id);
        values.put("content_type", "text/plain");
        values.put("category", category);
        values.put("sent", sent);
        values.put("read", 0);
        values.put("visible", 1);
        context.getContentResolver().insert(messages, values);
    }

    /**
     * The query passes no projection, selection or sort, so values come in the provider's default
     * order, and try-with-resources closes the cursor.
     */
    private List<Long> column(Uri uri, String name) {
        List<Long> values = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) values.add(c.getLong(c.getColumnIndex(name)));
        }
        return values;
    }

    @Test
    public void providerListsNewestFirstMarksReadAndKeepsNewestPerCategory() {
        insert(1, "news", 100);
        insert(2, "news", 200);
        insert(3, "coupon", 150);
        // Sent values 200, 150 and 100 give ids 2, 3 and 1, newest first across categories.
        assertEquals(List.of(2L, 3L, 1L), column(messages, "_id"));

        PopinfoMessageProvider.markAsRead(context, "2");
        // Only message 2 is now read, and it is the first row.
        assertEquals(List.of(1L, 0L, 0L), column(messages, "read"));

        // Keep 1: only the newest message of each category stays
        PrefsStore.putString(context, "popinfo_messages_num", "1");
        // With a limit of 1, news keeps message 2 (sent 200) and drops message 1 (sent 100), while
        // coupon keeps its only message 3, which leaves [2, 3].
        PopinfoMessageProvider.deleteOldMessages(context);
        assertEquals(List.of(2L, 3L), column(messages, "_id"));
    }

    @Test
    public void detailShowsAndMarksReadAndListEditHidesUncheckedRows() {
        insert(1, "", 1);
        insert(2, "", 2);
        // The id goes in as a String extra, and setup() runs the activity through create, start
        // and resume before its views are read.
        PopinfoMessageView view = Robolectric.buildActivity(PopinfoMessageView.class,
                new Intent(context, PopinfoMessageView.class).putExtra("id", "2")).setup().get();
        assertEquals("t2", ((TextView) view.findViewById(R.id.popinfo_message_title)).getText().toString());
        // The single-row URI shows that opening the detail alone set message 2's read to 1.
        assertEquals(List.of(1L), column(Uri.withAppendedPath(messages, "2"), "read"));

        PopinfoList list = Robolectric.buildActivity(PopinfoList.class).setup().get();
        // onDataReady is called directly so the list has its rows without waiting for the
        // activity's own load.
        list.onDataReady();
        list.findViewById(R.id.popinfo_imgbtn_edit).performClick();
        // Unchecking the row of message 2 and saving hides it from the list (the row stays in the table)
        int row = 0;
        while (list.listView.getAdapter().getItemId(row) != 2) row++;
        // getView builds the row view that performItemClick needs, and the click carries id 2 so
        // edit mode toggles message 2's check.
        list.listView.performItemClick(list.listView.getAdapter().getView(row, null, list.listView), row, 2);
        list.findViewById(R.id.popinfo_edit_imgbtn_set).performClick();
        // (The SDK's own start may have fetched the push server's messages into the list meanwhile.)
        List<Long> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) shown.add(list.listView.getAdapter().getItemId(i));
        // The shown ids serve as the failure message; extra ids from fetched messages are allowed
        // as long as 1 is there and 2 is not.
        assertTrue(shown.toString(), shown.contains(1L) && !shown.contains(2L));
        // Saving hides a message by setting visible to 0 in its row, while message 1 keeps visible
        // at 1.
        assertEquals(List.of(0L), column(Uri.withAppendedPath(messages, "2"), "visible"));
        assertEquals(List.of(1L), column(Uri.withAppendedPath(messages, "1"), "visible"));
    }

    @Test
    public void listRowShowsMinutesHoursYesterdayOrDate() {
        long now = System.currentTimeMillis();
        Calendar yesterday = Calendar.getInstance();
        // Yesterday at 00:01 belongs to the previous calendar day, so it expects the yesterday
        // label even when it lies more than 24 hours back.
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 1);
        // Three days back is past yesterday, so this row expects the yyyy/MM/dd date.
        long older = now - 3 * 24 * 3600000L;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "read", "title", "sent"});
        // 150000 ms is 2.5 minutes and is expected as 2 minutes, so minutes are rounded down; the
        // next row, 5 hours back, expects 5 hours.
        cursor.addRow(new Object[]{1, 0, "a", now - 150000});
        cursor.addRow(new Object[]{2, 1, "b", now - 5 * 3600000L});
        cursor.addRow(new Object[]{3, 1, "c", yesterday.getTimeInMillis()});
        cursor.addRow(new Object[]{4, 1, "d", older});
        PopinfoListAdapter adapter = new PopinfoListAdapter(context, cursor, false);
        // The test sets the adapter's inflater field itself and inflates each row with it in the
        // loop.
        adapter.inflater = LayoutInflater.from(context);

        String[] expected = {"2分前", "5時間前", "昨日", new SimpleDateFormat("yyyy/MM/dd").format(older)};
        for (int i = 0; i < expected.length; i++) {
            // The cursor is moved first because bindView reads the cursor's current row.
            cursor.moveToPosition(i);
            View row = adapter.inflater.inflate(R.layout.popinfo_list_row, null);
            adapter.bindView(row, context, cursor);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.popinfo_list_time)).getText().toString());
        }
    }

    /**
     * Returns the option ids that getSelectedOptions gives, in the order it gives them.
     */
    private static List<Integer> selected(PopinfoSegmentModel.Segment segment) {
        List<Integer> ids = new ArrayList<>();
        for (PopinfoSegmentModel.Option option : segment.getSelectedOptions()) ids.add(option.optionId);
        return ids;
    }

    @Test
    public void segmentChoiceFallsBackToDefaultThenFirstUnlessMultiple() {
        PopinfoSegmentModel.Segment segment = new PopinfoSegmentModel.Segment();
        // Options 1, 2 and 3 are built with 2 and 3 selected and 3 as the default.
        for (int id = 1; id <= 3; id++) {
            PopinfoSegmentModel.Option option = new PopinfoSegmentModel.Option();
            option.optionId = id;
            option.selected = id >= 2;
            option.defaultOption = id == 3;
            segment.options.add(option);
        }
        // Without matchAll only the first selected option counts, so [2]; with matchAll every
        // selected option counts, so [2, 3].
        assertEquals(List.of(2), selected(segment));
        segment.matchAll = true;
        assertEquals(List.of(2, 3), selected(segment));

        segment.matchAll = false;
        segment.options.get(1).selected = false;
        segment.options.get(2).selected = false;
        // With nothing selected the default option 3 is chosen; once it loses its default flag the
        // first option, 1, is chosen.
        assertEquals(List.of(3), selected(segment));
        segment.options.get(2).defaultOption = false;
        assertEquals(List.of(1), selected(segment));
        segment.matchAll = true;
        // With matchAll and nothing selected there is no fallback, so the list is empty.
        assertEquals(List.of(), selected(segment));
    }
}
