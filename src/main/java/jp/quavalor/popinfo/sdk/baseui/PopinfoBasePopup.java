/*
 * Base for a popup message screen: each intent, first or new, becomes the current intent. Its id
 * is parsed, the message text Base64-decoded, and id, text and icon are passed to
 * onMessageReceived.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

public class PopinfoBasePopup extends PopinfoActivity {
    public long messageId;
    public String messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes before
        // onNewIntent.
        requestWindowFeature(1);
        onNewIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent.
        setIntent(intent);
        Intent intent2 = getIntent();
        this.messageId = Long.parseLong(intent2.getStringExtra("id"));
        // The message text arrives Base64-encoded; an invalid payload yields null
        String message = intent2.getStringExtra("message");
        if (message != null) {
            try {
                message = new String(Base64.decode(message, 0));
            } catch (IllegalArgumentException e) {
                message = null;
            }
        }
        this.messageText = message;

        String icon = intent2.getStringExtra("icon");
        onMessageReceived(this.messageId, this.messageText, icon);

    }

    public void onMessageReceived(long messageId2, String message, String icon) {
    }
}
