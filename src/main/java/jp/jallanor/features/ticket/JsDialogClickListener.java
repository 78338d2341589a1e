/*
 * Settles a pending WebView JavaScript dialog result when a dialog button is clicked. Modes 0 and
 * 1 cancel it, and any other mode confirms it as a prompt result.
 */
package jp.jallanor.features.ticket;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsDialogClickListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // A null result is skipped, so the click does nothing rather than throwing.
                if (result != null) {
                    result.cancel();
                }
                break;
            case 1:
                if (result != null) {
                    result.cancel();
                }
                break;
            default:
                // Outside modes 0 and 1 the result must be a JsPromptResult or null, or this cast
                // throws.
                JsPromptResult jsPromptResult = (JsPromptResult)result;
                if (jsPromptResult != null) {
                    jsPromptResult.confirm();
                }
                break;
        }
    }
}
