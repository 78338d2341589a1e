/*
 * Privacy screen that shows a bundled HTML asset in a JavaScript-enabled WebView. It wires the
 * accept and deny buttons to AcceptPrivacyClickListener and DenyPrivacyClickListener. After
 * creation, on versions above UPSIDE_DOWN_CAKE, it enforces status-bar contrast and makes the
 * layout root fit system windows. onStart adds nothing beyond the superclass.
 */
package jp.quavalor.popinfo.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import popinfo.ui.AcceptPrivacyClickListener;
import popinfo.ui.DenyPrivacyClickListener;

/** プライバシーコントロール画面 */
public class PopinfoPrivacyControlActivity extends Activity {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popinfo_privacy_control);

        // プライバシーポリシーの表示
        final WebView webView = findViewById(R.id.popinfo_privacy_control_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Loaded from the app's assets folder, so privacy_terms_sample.html must be packaged
        // there.
        webView.loadUrl("file:///android_asset/privacy_terms_sample.html");

        // 許可ボタンの設定
        final Button allowButton = findViewById(R.id.popinfo_privacy_control_accept_button);
        // 拒否ボタンの設定
        final Button noAllowButton = findViewById(R.id.popinfo_privacy_control_deny_button);
        // 各ボタンのクリック時のリスナー設定
        allowButton.setOnClickListener(new AcceptPrivacyClickListener(this));
        noAllowButton.setOnClickListener(new DenyPrivacyClickListener(this));
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has set the content view, so android.R.id.content already holds the
        // layout root as its child.
        super.onPostCreate(savedInstanceState);
        // ステータスバーのエリアの設定状態の反映
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getWindow().setStatusBarContrastEnforced(true);
            // A missing view or a root that is not a ViewGroup is ignored, and insets then stay
            // unapplied.
            try {
                final ViewGroup container = findViewById(android.R.id.content);
                if (container.getChildCount() > 0) {
                    final ViewGroup parentLayout = (ViewGroup) container.getChildAt(0);
                    // レイアウトにinsetsを適用する
                    parentLayout.setFitsSystemWindows(true);
                }
            } catch (Resources.NotFoundException | ClassCastException ignored) {
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

    }
}
