/*
 * Shows the user segment form in a WebView. onCreate starts a SegmentFetchTask whose callback
 * receives the fetched HTML as a String. A null result shows a dialog instead. Otherwise the page
 * is rendered with a base URL built from the user's popinfo id, after PopinfoClient.replaceDomain
 * has rewritten the URL template.
 */
package jp.quavalor.popinfo.sdk;

import app.popinfo.PopinfoClient;
import app.popinfo.SegmentFetchTask;

import android.os.Bundle;
import android.webkit.WebView;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegment;

import ui.SegmentWebViewClient;

import app.popinfo2.PopinfoDialogs;
import app.popinfo2.PrefsStore;

public final class PopinfoSegment extends PopinfoBaseSegment {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.popinfo_segment);
        PopinfoClient segmentClient = new PopinfoClient() {
            @Override
            public final void onResult(Object obj) {
                String str = (String) obj;
                PopinfoSegment activity = PopinfoSegment.this;
                if (str == null) {
                    PopinfoDialogs.showDialogByType(activity, 13);
                    return;
                }
                WebView webView = (WebView) activity.findViewById(R.id.webview_segment);
                webView.getSettings().setJavaScriptEnabled(true);
                // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so cached resources are not reused
                // for this page.
                webView.getSettings().setCacheMode(2);
                webView.setScrollBarStyle(0);
                webView.setWebViewClient(new SegmentWebViewClient(activity));
                // The HTML is loaded as data, so relative URLs inside it resolve against this
                // per-user base URL.
                webView.loadDataWithBaseURL(String.format(PopinfoClient.replaceDomain(activity, "https://users.popinfo.jp/api/3.0/users/segment_form/android/%s/"), PrefsStore.getPopinfoId(activity)), str, "text/html", "UTF-8", null);
            }
        };
        new SegmentFetchTask(segmentClient, this).execute();
    }
}
