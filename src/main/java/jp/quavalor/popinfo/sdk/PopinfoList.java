/*
 * Message list screen with a normal mode and an edit mode. Both modes read a Cursor from
 * NoticeCursorQuery and show it through PopinfoListAdapter. When the base class reports that data
 * is ready, showMainView builds the normal layout and a notification is cancelled. The edit button
 * swaps in the edit layout and rebuilds the adapter with editMode set. The cursor, listView and
 * editMode fields are shared by every method, and onResume and onListUpdated re-query into the
 * existing adapter.
 */
package jp.quavalor.popinfo.sdk;

import app.popinfo.NotificationIds;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseList;

import notice.NoticeCursorQuery;

import popinfo.ui.ItemToggleListener;
import popinfo.ui.ListCloseListener;
import popinfo.ui.ListNavigator;
import popinfo.ui.PopinfoListAdapter;
import popinfo.ui.VisibilitySaveListener;

import app.popinfo2.PopinfoResources;

/** メッセージリスト表示アクティビティ */
public class PopinfoList extends PopinfoBaseList {

    public static final int INITIAL_STATE = 0;

    /**
     * カーソルオブジェクト
     */
    public Cursor cursor;

    /**
     * リストビュー
     */
    public ListView listView;

    /**
     * 編集モード
     */
    public boolean editMode = false;

    @Override
    public final void onDataReady() {
        // メッセージリストを表示する
        showMainView();
        // 通知をキャンセル
        NotificationManager nm = NotificationIds.notificationManager;
        // The NotificationManager is fetched once and stored in the shared NotificationIds field,
        // so later calls reuse it.
        if (nm == null) {
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationIds.notificationManager = nm;
        }
        // Cancels the notification tagged "popinfo" whose id NotificationIds derives from the
        // string "0".
        nm.cancel("popinfo", NotificationIds.notificationId(this, String.valueOf(0L)));
    }

    @Override
    public final void onListUpdated() {
        refreshList();
    }

    public final ListView findListView() {
        // Looks up the framework ids android:id/list and android:id/empty by name, so both layouts
        // must use those ids. The empty view is shown when the adapter has no rows.
        final ListView listView = findViewById(getResources().getIdentifier("list", "id", "android"));
        listView.setEmptyView(findViewById(getResources().getIdentifier("empty", "id", "android")));
        return listView;
    }

    // リストを再表示する
    public final void refreshList() {
        if (listView == null) {
            listView = findListView();
        }
        // The second argument is true in normal mode and false in edit mode. loadAdapter must
        // already have installed a PopinfoListAdapter, because the adapter is cast and used
        // without a null check.
        cursor = NoticeCursorQuery.query(this, !editMode);
        ((PopinfoListAdapter) listView.getAdapter()).changeCursor(cursor);
    }

    // リストを読み込む
    public final void loadAdapter() {
        // Closes the previous cursor before querying again; the adapter that used it is replaced
        // further down.
        if (cursor != null) {
            cursor.close();
        }
        cursor = NoticeCursorQuery.query(this, !editMode);
        final PopinfoListAdapter adapter = new PopinfoListAdapter(this, cursor, false);
        // editMode stays false while loadVisibility runs and is switched to the screen's mode only
        // afterwards.
        adapter.editMode = false;
        adapter.checked = null;
        adapter.inflater = LayoutInflater.from(this);
        adapter.loadVisibility();
        adapter.editMode = editMode;
        listView.setAdapter(adapter);
    }

    // リスト表示
    public final void showMainView() {
        // Also the way back from edit mode, through onBackPressed.
        editMode = false;
        setContentView(R.layout.popinfo_list);
        fitStatusBar();
        findViewById(R.id.popinfo_imgbtn_back).setOnClickListener((View view) -> ListNavigator.goBack(this));
        // Edit mode inflates a different layout, so listView must be looked up again and a new
        // adapter built while editMode is true.
        findViewById(R.id.popinfo_imgbtn_edit).setOnClickListener((View view) -> {
            editMode = true;
            // 編集モード表示
            setContentView(R.layout.popinfo_list_edit);
            fitStatusBar();
            findViewById(R.id.popinfo_edit_imgbtn_back).setOnClickListener(new ListCloseListener(this));
            findViewById(R.id.popinfo_edit_imgbtn_set).setOnClickListener(new VisibilitySaveListener(this));
            listView = findListView();
            listView.setOnItemClickListener(new ItemToggleListener(this));
            // リストの読み込み
            loadAdapter();
        });
        // 設定画面の表示
        findViewById(R.id.popinfo_imgbtn_settings).setOnClickListener((View view) -> {
            final Intent intent = new Intent();
            intent.setClassName(this, PopinfoResources.getString(
                this, "popinfo_class_settings"));
            this.startActivity(intent);
        });
        // In normal mode a tap opens the message by its row id.
        listView = findListView();
        listView.setOnItemClickListener((parent, view, position, id) -> ListNavigator.openItem(this, id));
        // アダプターの読み込み
        loadAdapter();
    }

    @Override
    public final void onBackPressed() {
        // In edit mode, Back returns to the normal list instead of leaving the activity.
        if (editMode) {
            showMainView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The cursor is owned by this activity and is closed only here and in loadAdapter.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // listView stays null until showMainView has run, so a resume before the data is ready
        // does nothing.
        if (listView != null) {
            refreshList();
        }
    }
}
