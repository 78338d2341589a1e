package ui;

import android.webkit.WebViewClient;

import jp.quavalor.popinfo.sdk.PopinfoSegment;

/** Opens the segment settings form's links in the same WebView. */
public final class SegmentWebViewClient extends WebViewClient {
    public final PopinfoSegment activity;

    public SegmentWebViewClient(PopinfoSegment activity) {
        this.activity = activity;
    }
}
