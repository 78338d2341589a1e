/*
 * Message detail screen, filled in when the base class delivers a MessageData. Plain-text content,
 * or content with no type, goes to a TextView; text/html content goes to a WebView with JavaScript
 * and geolocation enabled. Any other type leaves both views hidden. The back button gets
 * OpenListClickListener. The action button is shown only for a non-negative id with a URL, and it
 * gets DeleteMessageClickListener with that URL and id. On API 35 and above, status-bar contrast
 * and system-window fitting follow PopinfoResources.
 */
package jp.quavalor.popinfo.sdk;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseMessageView;

import popinfo.ui.DeleteMessageClickListener;
import popinfo.ui.ExternalLinkWebViewClient;
import popinfo.ui.OpenListClickListener;

import popinfo.ui2.GeolocationGrantingChromeClient;

import app.popinfo2.PopinfoResources;

import popinfo.model.MessageData;

/** メッセージ詳細アクティビティ */
public class PopinfoMessageView extends PopinfoBaseMessageView {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onMessageLoaded(final MessageData message) {
        // レイアウトの設定
        setContentView(R.layout.popinfo_message_view);
        // タイトルの設定
        final TextView title = findViewById(R.id.popinfo_message_title);
        title.setText(message.title);
        // テキストメッセージの表示
        final TextView text = findViewById(R.id.popinfo_message);
        // Both views start hidden, so one or neither is shown depending on contentType.
        text.setVisibility(View.GONE);
        if (TextUtils.equals(message.contentType, "text/plain") ||
                TextUtils.isEmpty(message.contentType)) {
            text.setText(message.content);
            text.setVisibility(View.VISIBLE);
        }
        // HTMLメッセージの表示
        final WebView web = findViewById(R.id.popinfo_html_message);
        web.setVisibility(View.GONE);
        if (TextUtils.equals(message.contentType, "text/html")) {
            final String html = message.content;
            web.setVisibility(View.VISIBLE);
            web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // Webviewのjavascriptを有効にする
            final WebSettings webSet = web.getSettings();
            webSet.setJavaScriptEnabled(true);
            webSet.setLoadWithOverviewMode(true);
            webSet.setUseWideViewPort(true);
            // 現在位置の利用を有効にする
            webSet.setGeolocationEnabled(true);
            web.setWebChromeClient(new GeolocationGrantingChromeClient(this));
            web.setWebViewClient(new ExternalLinkWebViewClient(this));
        }
        // 戻るボタン設定
        findViewById(R.id.popinfo_imgbtn_back).setOnClickListener(new OpenListClickListener(this));
        // アクションURLボタン
        final Button openButton = findViewById(R.id.popinfo_open_url);
        final long id = message.id;
        final String url = message.url;
        // アクションURLとメッセージIDが存在する場合のみ表示
        if ((id >= 0) && (!TextUtils.isEmpty(url))) {
            // The button is only ever made visible here; when the condition fails, the visibility
            // set in the layout stays in effect.
            openButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button stays hidden, and it receives the url and
        // id as they are, possibly empty or negative.
        openButton.setOnClickListener(new DeleteMessageClickListener(this, url, id));
        // ステータスバーのエリアの設定状態の反映
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().setStatusBarContrastEnforced(PopinfoResources.isStatusBarContrastEnforced(this));
            if (PopinfoResources.shouldFitSystemWindows(this)) {
                try {
                    // The first child of android.R.id.content is the root of popinfo_message_view
                    // set above. A missing view or a root that is not a ViewGroup is caught, and
                    // insets are then left unapplied.
                    @SuppressWarnings("UnnecessaryLocalVariable") final ViewGroup container = findViewById(android.R.id.content);
                    if (container.getChildCount() > 0) {
                        final ViewGroup parentLayout = (ViewGroup) container.getChildAt(0);
                        // レイアウトにinsetsを適用する
                        parentLayout.setFitsSystemWindows(true);
                    }
                } catch (Resources.NotFoundException | ClassCastException e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }
}
