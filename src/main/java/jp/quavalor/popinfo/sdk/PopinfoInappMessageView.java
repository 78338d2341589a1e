/*
 * Activity that rebuilds its screen each time a new intent arrives. It places one full-size
 * WebView inside a vertical LinearLayout and hands that WebView to the base class's setupWebView.
 * Action URLs reported through onActionUrl are ignored.
 */
package jp.quavalor.popinfo.sdk;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseInappMessageView;

public class PopinfoInappMessageView extends PopinfoBaseInappMessageView {
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // レイアウトの設定
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // A fresh layout and WebView are created on every new intent, which replaces whatever view
        // the activity showed before.
        setContentView(linearLayout);

        // Webviewの設定
        final WebView webView = new WebView(this);
        linearLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        setupWebView(webView);
    }

    @Override
    public final void onActionUrl(String url) {
    }
}
