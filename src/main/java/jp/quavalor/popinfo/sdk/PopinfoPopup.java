/*
 * Popup screen shown when the base class reports a received message. It shows the application's
 * label, an icon that PopinfoResources loads from iconPath, and the url argument as the message
 * text. The finish button gets FinishClickListener, and the show button gets
 * DismissAndDeleteClickListener with the message id.
 */
package jp.quavalor.popinfo.sdk;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBasePopup;

import popinfo.ui.DismissAndDeleteClickListener;
import popinfo.ui.FinishClickListener;

import app.popinfo2.PopinfoResources;

/** 画面上にメッセージを通知表示する */
public final class PopinfoPopup extends PopinfoBasePopup {
    @Override
    public final void onMessageReceived(final long id, final String url, final String iconPath) {
        // 通知表示
        setContentView(R.layout.popinfo_popup);
        ((TextView) findViewById(R.id.app_name))
                .setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
        final ImageView imageView = findViewById(R.id.icon);
        PopinfoResources.loadIcon(imageView, iconPath, this);

        ((TextView) findViewById(R.id.message)).setText(url);

        ((Button) findViewById(R.id.finish)).setOnClickListener(new FinishClickListener(this));
        ((Button) findViewById(R.id.show)).setOnClickListener(new DismissAndDeleteClickListener(this, id));
    }
}
