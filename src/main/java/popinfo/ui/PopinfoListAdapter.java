/*
 * Cursor-backed adapter for the message list. bindView fills a row from the current cursor row:
 * the title with read or unread colors, a relative or calendar time label from the sent column,
 * and a visibility checkbox whose state comes from the checked array. changeCursor rebuilds
 * checked through loadVisibility so it is indexed by cursor position. ItemToggleListener and
 * VisibilitySaveListener read and write that array. editMode decides which row layout getView uses
 * and whether the checkbox is shown. inflater is never assigned here and must be set before any
 * row is created.
 */
package popinfo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.popinfo2.PopinfoResources;

import androidx.core.content.ContextCompat;

import jp.quavalor.popinfo.sdk.R;

import popinfo.ui2.CursorListAdapter;

/** リスト項目を表示させるためのAdapterです。 */
public final class PopinfoListAdapter extends CursorListAdapter {

    /** 編集モードかどうかのフラグです。 */
    public boolean editMode;
    /** 表示ON/OFFのキャッシュです。 */
    public boolean[] checked;
    /** 行のビューを生成するためのLayoutInflater */
    public LayoutInflater inflater;

    public PopinfoListAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A read value of 0 selects the unread colors below; any other value counts as read.
        long readFlag = cursor.getLong(cursor.getColumnIndex("read"));

        final TextView title = (TextView)view.findViewById(R.id.popinfo_list_title);
        if (title != null) {
            // タイトルを表示
            title.setText(cursor.getString(cursor.getColumnIndex("title")));
            // 既読・未読の背景・文字色を変える
            try {
                // If a color lookup throws Resources.NotFoundException, the catch skips the
                // remaining setters, so the row keeps whatever background and title color it
                // already had.
                int background;
                int color;
                if (readFlag == 0) {
                    background = PopinfoResources.getResourceId(context, "popinfo_list_row_unread", "color");
                    color = PopinfoResources.getResourceId(context, "popinfo_list_text_unread_title", "color");
                } else {
                    background = PopinfoResources.getResourceId(context, "popinfo_list_row_read", "color");
                    color = PopinfoResources.getResourceId(context, "popinfo_list_text_read_title", "color");
                }
                // 背景のカラーを設定する
                view.setBackgroundColor(ContextCompat.getColor(context, background));
                // 文字色を設定する
                title.setTextColor(ContextCompat.getColor(context, color));
            } catch (Resources.NotFoundException e) {
                // それぞれの色の設定に失敗しても無視する
            }
        }

        final TextView time = (TextView)view.findViewById(R.id.popinfo_list_time);
        if (time != null) {
            final long serverTime = cursor.getLong(
                    cursor.getColumnIndex("sent"));
            final long currentTime = System.currentTimeMillis();
            // elapsed is in milliseconds; 3600000 is one hour and 43200000 is twelve hours.
            // Example: 125000 ms gives 2 in the minutes text, and 5.5 hours gives 5 in the hours
            // text, since integer division drops the remainder. A sent time in the future makes
            // elapsed negative, which lands in the minutes branch with a value of zero or below.
            final long elapsed = currentTime - serverTime;
            String str = null;
            if (elapsed < 3600000) {
                str = String.format(PopinfoResources.getString(context, "popinfo_mins_ago"), elapsed / 60000);
            } else if (elapsed < 43200000) {
                str = String.format(PopinfoResources.getString(context, "popinfo_hrs_ago"), elapsed / 3600000);
            } else {
                // 12時間以上経過している場合は今日・昨日・日付で表示する
                final Calendar now = Calendar.getInstance();
                // One Calendar is reused: it first supplies today's year, month and day, then is
                // moved to the sent time for the comparisons, so it no longer holds the current
                // time afterwards.
                now.setTime(new Date(currentTime));
                final int nowYear = now.get(Calendar.YEAR);
                final int nowMonth = now.get(Calendar.MONTH);
                final int nowDate = now.get(Calendar.DATE);
                now.setTime(new Date(serverTime));
                // Only messages at least twelve hours old reach this check, so a message sent
                // early today and viewed late today shows the today text.
                if (now.get(Calendar.YEAR) == nowYear &&
                        now.get(Calendar.MONTH) == nowMonth &&
                        now.get(Calendar.DATE) == nowDate) {
                    str = PopinfoResources.getString(context, "popinfo_today");
                } else {
                    // Adding one day to the sent date and matching it against today detects
                    // yesterday across month and year ends too. Example: sent at 23:00 and viewed
                    // at 14:00 the next day, elapsed is 15 hours, the day differs, and after the
                    // add it matches, so the yesterday text is used.
                    now.add(Calendar.DATE, 1);
                    if (now.get(Calendar.YEAR) == nowYear &&
                            now.get(Calendar.MONTH) == nowMonth &&
                            now.get(Calendar.DATE) == nowDate) {
                        str = PopinfoResources.getString(context, "popinfo_yesterday");
                    } else {
                        // 今日・昨日以外の場合は日付表示する
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                PopinfoResources.getString(context, "popinfo_date"));
                        // The pattern comes from the popinfo_date resource and is applied with the
                        // device's default locale and time zone.
                        str = formatter.format(Long.valueOf(serverTime));
                    }
                }
            }
            time.setText(str);
        }

        // 表示ON/OFFを反映
        final CheckBox visibility = (CheckBox)view.findViewById(R.id.popinfo_list_visible);
        if (visibility != null) {
            // Relies on checked having been filled by loadVisibility for the current cursor with
            // at least position + 1 entries; a null or shorter array throws here.
            visibility.setChecked(this.checked[cursor.getPosition()]);
            // 表示ON/OFFを編集モード時にだけ表示する
            if (this.editMode) {
                visibility.setVisibility(View.VISIBLE);
            } else {
                visibility.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        // 表示ON/OFFを再ロード
        this.loadVisibility();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View child;
        // In edit mode a new edit-row view is inflated on every call and passed to super.getView
        // in place of convertView, so recycled views are not handed on while editing.
        if (this.editMode) {
            final int layout = R.layout.popinfo_list_edit_row;
            child = this.inflater.inflate(layout, parent, false);
        } else {
            child = convertView;
        }
        return super.getView(position, child, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Always inflates the normal row layout and binds it at once; the edit layout comes only
        // from getView.
        final int layoutId = R.layout.popinfo_list_row;
        final View view = this.inflater.inflate(layoutId, parent, false);
        this.bindView(view, context, cursor);
        return view;
    }

    public final void loadVisibility() {
        // Cleared first, so a null or empty cursor leaves checked null, which is the case the
        // listeners test for before indexing it.
        this.checked = null;
        final Cursor cursor = this.getCursor();
        if (cursor != null && cursor.getCount() > 0) {
            this.checked = new boolean[cursor.getCount()];
            // The cursor's position is saved and restored around the walk, so building the cache
            // does not move the cursor for other users of it.
            final int pos = cursor.getPosition();
            cursor.moveToFirst();
            do {
                final int result = cursor.getColumnIndex("visible");
                final long visibility = cursor.getLong(result);
                // Any nonzero stored value counts as visible, e.g. 1, 0 and 2 become true, false
                // and true.
                this.checked[cursor.getPosition()] = (visibility != 0);
            } while (cursor.moveToNext());
            cursor.moveToPosition(pos);
        }
    }
}
