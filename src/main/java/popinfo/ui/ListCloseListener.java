/*
 * Click handler that switches the PopinfoList back to its main view without touching the database,
 * unlike VisibilitySaveListener, which writes the checked cache first.
 */
package popinfo.ui;

import android.view.View;

import jp.quavalor.popinfo.sdk.PopinfoList;

/** ボタンのイベントリスナーの例です。 */
public final class ListCloseListener implements View.OnClickListener {

    public final PopinfoList list;

    public ListCloseListener(final PopinfoList list) {
        super();
        this.list = list;
    }

    public void onClick(View v) {
        // 変更を行わずにメイン表示に戻る
        this.list.showMainView();
    }
}
