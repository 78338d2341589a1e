package jp.quavalor.popinfo.sdk.baseui;

import android.app.Activity;
import android.app.AlertDialog;

/** Base class of the SDK screens; holds the loading dialog on show. */
public class PopinfoActivity extends Activity {
    public static AlertDialog dialog;

    // Closes the loading dialog
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
