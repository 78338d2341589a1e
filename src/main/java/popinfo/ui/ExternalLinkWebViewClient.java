/*
 * WebView client for the message screen that sends each URL reaching shouldOverrideUrlLoading to
 * an external app through an ACTION_VIEW intent started from the message view. It returns true so
 * the WebView does not load that URL itself.
 */
package popinfo.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import jp.quavalor.popinfo.sdk.PopinfoMessageView;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;

/** 外部リンクへのリンクを外部ブラウザを使用して表示させるためのクライアントです。 */
public final class ExternalLinkWebViewClient extends PopinfoBaseMessageView.MessageUrlClient {

    public final PopinfoMessageView view;

    public ExternalLinkWebViewClient(final PopinfoMessageView view) {
        // MessageUrlClient is an inner class of PopinfoBaseMessageView, so its constructor needs
        // an enclosing instance, supplied here through the qualified view.super call.
        view.super(view);
        this.view = view;
    }

    /** {@inheritDoc} */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);

        // 外部のブラウザを呼び出す
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.view.startActivity(intent);
        return true;
    }
}
