/*
 * Shows an in-app message as HTML taken from the launching intent, and turns taps on its links
 * into analytics events and actions. setupWebView loads the page and installs InappCloseClient,
 * whose parent is the inner InappUrlClient. That client parses each tapped URL and records events
 * carrying ids from the activity's intent. It then opens settings or passes an action URL to
 * onActionUrl, after which the close client finishes the activity.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.popinfo2.PopinfoResources;

import app.sdk.event.EventManager;

import app.sdk.param.EventParam;

import popinfo.ui2.GeolocationGrantingChromeClient;

public class PopinfoBaseInappMessageView extends PopinfoActivity {
    /**
     * Zero serves both as the transparent background colour and as the scroll bar style value.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the launch intent to onNewIntent, so an override there treats the first intent
        // like later ones.
        onNewIntent(getIntent());
    }

    public final void setupWebView(WebView webView) {
        String text = getIntent().getStringExtra("inapp_html");

        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(DEFAULT_VALUE);
        webView.setScrollBarStyle(DEFAULT_VALUE);
        // The HTML comes from the inapp_html extra and is loaded with a null base URL and a null
        // history URL.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        WebSettings web = webView.getSettings();
        web.setJavaScriptEnabled(true);
        web.setLoadWithOverviewMode(true);
        web.setUseWideViewPort(true);

        web.setGeolocationEnabled(true);
        webView.setWebChromeClient(new GeolocationGrantingChromeClient(this));

        webView.setWebViewClient(new InappCloseClient(this));
    }

    public class InappUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
            super.shouldOverrideUrlLoading(view, stringUrl);
            Uri url = Uri.parse(stringUrl);

            // For inappmsg links: record click events, then keep the "url" parameter for the action host
            String content = null;
            // Only inappmsg links are logged; any other scheme leaves content null for the host
            // checks below.
            if ("inappmsg".equals(url.getScheme())) {
                String url_str = "";
                List<String> event_names = new ArrayList<>();
                List<EventParam> params = new ArrayList<>();

                String button_id = "";
                Set<String> names = url.getQueryParameterNames();
                for (String name : names) {
                    String value = url.getQueryParameter(name);
                    if ("event_name".equals(name)) {
                        if (value != null) {
                            // A value of a,b yields two extra event names, a and b.
                            Collections.addAll(event_names, value.split(","));
                        }

                    } else if ("url".equals(name)) {
                        url_str = value;
                    } else if ("button_id".equals(name)) {
                        button_id = value;
                    } else {
                        params.add(new EventParam(name, value));
                    }
                }
                String condition_id = getIntent().getStringExtra("condition_id");
                String message_id = getIntent().getStringExtra("message_id");
                String delivery_id = getIntent().getStringExtra("delivery_id");
                params.add(new EventParam("condition_id", condition_id));
                params.add(new EventParam("message_id", message_id));
                params.add(new EventParam("delivery_id", delivery_id));

                content = EventManager.encodeParams(params);
                // With button_id=2 the event is _inapp.button_2.click; without that parameter it
                // is _inapp.button_.click. Every name from event_name gets the same encoded
                // parameters.
                String evt = "_inapp.button_" + button_id + ".click";
                EventManager.addEvent(getApplicationContext(), evt, content);
                for (String event_name : event_names) {
                    EventManager.addEvent(getApplicationContext(), event_name, content);
                }
                // content now switches from the encoded parameters to the url value, or to an
                // empty string when that parameter is absent, for onActionUrl.
                content = url_str;
            }

            // Host checks run for every scheme; a close host does nothing here and is left to the
            // subclass client.
            if (!"close".equals(url.getHost())) {
                if ("setting".equals(url.getHost())) {
                    Intent intent = new Intent();
                    intent.setClassName(PopinfoBaseInappMessageView.this, PopinfoResources.getString(PopinfoBaseInappMessageView.this, "popinfo_class_settings"));
                    startActivity(intent);

                } else if ("action".equals(url.getHost())) {
                    onActionUrl(content);
                }
            }

            return super.shouldOverrideUrlLoading(view, stringUrl);
        }

    }

    /**
     * Hook for action links; the default does nothing.
     */
    public void onActionUrl(String uri) {
    }
}
