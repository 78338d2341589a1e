/*
 * Click handler that calls ListNavigator.deleteMessage with the message view, id and time captured
 * when the listener was built.
 */
package popinfo.ui;

import android.view.View;

import jp.quavalor.popinfo.sdk.PopinfoMessageView;
import jp.quavalor.popinfo.sdk.exception.InvalidArgumentException;

/** ボタンのイベントリスナーの例です。 */
public final class DeleteMessageClickListener implements View.OnClickListener {

    public final PopinfoMessageView view;
    public final String messageId;
    public final long messageTime;

    public DeleteMessageClickListener(final PopinfoMessageView view,
                                      final String messageId,
                                      final long messageTime) {
        super();
        this.view = view;
        this.messageId = messageId;
        this.messageTime = messageTime;
    }

    public void onClick(View v) {
        try {
            // The InvalidArgumentException is swallowed, so a rejected delete simply ends the
            // click here with nothing further done.
            ListNavigator.deleteMessage(this.messageTime, this.view, messageId);
        } catch (InvalidArgumentException e) {
            // 何もしない
            return;
        }
    }
}
