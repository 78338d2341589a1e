/*
 * Click handler whose only action is finishing the given popup.
 */
package popinfo.ui;

import android.view.View;

import jp.quavalor.popinfo.sdk.PopinfoPopup;

public final class FinishClickListener implements View.OnClickListener {

    public final PopinfoPopup popup;

    public FinishClickListener(final PopinfoPopup popup) {
        super();
        this.popup = popup;
    }

    public void onClick(View v) {
        // ダイアログを終了する
        this.popup.finish();
    }
}
