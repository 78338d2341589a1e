/*
 * Settles a pending WebView JavaScript result when a dialog button is clicked. Mode 0 cancels it
 * as a prompt result, and any other mode confirms it.
 */
package jp.jallanor.features.ticket;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class JsPromptClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final JsResult result;

    public JsPromptClickListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Mode 0 needs a JsPromptResult or null here; a null passes the cast and is then
                // skipped.
                JsPromptResult jsPromptResult = (JsPromptResult)result;
                if (jsPromptResult != null) {
                    jsPromptResult.cancel();
                }
                break;
            default:
                if (result != null) {
                    result.confirm();
                }
                break;
        }
    }
}
