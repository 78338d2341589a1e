/*
 * Saves the visibility choices made in edit mode. It copies the adapter's checked cache into a
 * fresh array, treating missing entries as false. It then walks the list's cursor and updates the
 * visible column through the content resolver for each row whose stored value differs. The list
 * returns to its main view whether or not anything was written.
 */
package popinfo.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import app.popinfo2.MessageContract;

import jp.quavalor.popinfo.sdk.PopinfoList;

/** ボタンのイベントリスナーの例です。 */
public final class VisibilitySaveListener implements View.OnClickListener {

    public final PopinfoList list;

    public VisibilitySaveListener(final PopinfoList list) {
        super();
        this.list = list;
    }

    public void onClick(View v) {
        // 表示有無の変更をDBに保存
        PopinfoList list = this.list;
        PopinfoListAdapter adapter = (PopinfoListAdapter) list.listView.getAdapter();
        if (adapter.getCount() > 0) {
            final boolean[] checked = new boolean[adapter.getCount()];
            for (int n = 0; n < adapter.getCount(); n++) {
                checked[n] = (adapter.checked != null && adapter.checked.length > 0 && n < adapter.checked.length)
                        ? adapter.checked[n] : false;
            }

            final Cursor cursor = list.cursor;
            final int length = checked.length;
            if (length != 0) {
                final int[] visibleFlg = new int[length];
                for (int n = 0; n < length; n++) {
                    visibleFlg[n] = checked[n] ? 1 : 0;
                }
                // Rows are written only when the cursor has exactly as many rows as the adapter,
                // because flags are matched to rows by cursor position; otherwise nothing is
                // saved.
                if (cursor != null && cursor.getCount() != 0 &&
                        length == cursor.getCount()) {
                    int pos = cursor.getPosition();
                    cursor.moveToFirst();
                    do {
                        final long visible = cursor.getLong(cursor.getColumnIndex("visible"));
                        // The stored value is compared with exactly 0 or 1, so a stored 2 that
                        // shows as checked differs from the flag 1 and is rewritten as 1; rows
                        // that already match cause no update.
                        if (visible != visibleFlg[cursor.getPosition()]) {
                            final String[] where = { String.valueOf(cursor.getLong(
                                    cursor.getColumnIndex("_id"))) };
                            final ContentResolver resolver = list.getContentResolver();
                            final ContentValues values = new ContentValues();
                            values.put("visible", Integer.valueOf(
                                    visibleFlg[cursor.getPosition()]));
                            // クエリ実行
                            final Uri uri = MessageContract.getMessagesUri(list);
                            // Each update targets one row by its _id through a selection argument,
                            // giving one update call per changed row.
                            resolver.update(uri, values, "_id=?", where);
                        }
                    } while (cursor.moveToNext());
                    // Restoring the saved position leaves the cursor where it was before the save.
                    cursor.moveToPosition(pos);
                }
            }
        }
        // メイン表示に戻る
        list.showMainView();
    }
}
