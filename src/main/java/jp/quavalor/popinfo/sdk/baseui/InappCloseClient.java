/*
 * Web view client for in-app messages that runs the parent link handling, then closes the message
 * screen.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.webkit.WebView;

public final class InappCloseClient extends PopinfoBaseInappMessageView.InappUrlClient {
    public final PopinfoBaseInappMessageView messageView;

    public InappCloseClient(PopinfoBaseInappMessageView messageView) {
        messageView.super();
        this.messageView = messageView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
        super.shouldOverrideUrlLoading(view, stringUrl);
        // Closes on every intercepted link, whatever its host.
        this.messageView.finish();
        return true;
    }
}
