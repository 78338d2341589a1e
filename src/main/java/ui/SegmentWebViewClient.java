package ui;

import android.webkit.WebViewClient;

import jp.quavalor.popinfo.sdk.PopinfoSegment;

/** セグメント設定フォームのリンクを同じWebViewで開く */
public final class SegmentWebViewClient extends WebViewClient {
    public final PopinfoSegment activity;

    public SegmentWebViewClient(PopinfoSegment activity) {
        this.activity = activity;
    }
}
