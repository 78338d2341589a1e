/*
 * Click handler for a popup: it calls ListNavigator.deletePopupMessage with the popup and the
 * stored message id, and only after that call returns does it finish the popup.
 */
package popinfo.ui;

import android.view.View;

import jp.quavalor.popinfo.sdk.PopinfoPopup;

/** ボタンのイベントリスナーの例です。 */
public final class DismissAndDeleteClickListener implements View.OnClickListener {
    public final PopinfoPopup popup;
    public final long messageId;

    public DismissAndDeleteClickListener(final PopinfoPopup popup, final long messageId) {
        super();
        this.popup = popup;
        this.messageId = messageId;
    }

    /**
     * Shows the message first, then closes the popup.
     */
    public void onClick(View v) {
        ListNavigator.deletePopupMessage(this.popup, this.messageId);
        this.popup.finish();
    }
}
