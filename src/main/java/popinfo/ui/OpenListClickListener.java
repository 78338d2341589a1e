/*
 * Click handler on the message screen that opens the list screen, whose activity class name is
 * read from the string resource popinfo_class_list, and then finishes the message screen.
 */
package popinfo.ui;

import android.content.Intent;
import android.view.View;

import app.popinfo2.PopinfoResources;

import jp.quavalor.popinfo.sdk.PopinfoMessageView;

/** ボタンのイベントリスナーの例です。 */
public final class OpenListClickListener implements View.OnClickListener {

    public final PopinfoMessageView view;

    public OpenListClickListener(final PopinfoMessageView view) {
        super();
        this.view = view;
    }

    public void onClick(View v) {
        // リスト画面を呼び出す
        final Intent intent = new Intent();
        intent.setClassName(this.view,
                PopinfoResources.getString(this.view, "popinfo_class_list"));
        // If a list activity is already in the task, the activities above it are closed instead of
        // a second list being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.view.startActivity(intent);
        // メッセージ本文表示画面を終了する
        this.view.finish();
    }
}
