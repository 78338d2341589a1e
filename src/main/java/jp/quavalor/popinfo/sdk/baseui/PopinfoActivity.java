package jp.quavalor.popinfo.sdk.baseui;

import android.app.Activity;
import android.app.AlertDialog;

/** SDK画面の基底クラス。表示中の読み込みダイアログを保持する */
public class PopinfoActivity extends Activity {
    public static AlertDialog dialog;

    // 読み込みダイアログを閉じる
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
