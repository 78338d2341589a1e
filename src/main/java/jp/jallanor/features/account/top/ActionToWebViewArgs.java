/*
 * Describes a navigation action to the web view destination together with its arguments. The
 * constructor fills in url and title, and only setNeedJumpBrowser adds needJumpBrowser.
 * getArguments packs the values into a Bundle for the navigation library, and the getters, equals,
 * hashCode and toString all read the same map.
 */
package jp.jallanor.features.account.top;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import jp.jallanor.R;

public final class ActionToWebViewArgs implements NavDirections {

    public final HashMap arguments = new HashMap();

    public ActionToWebViewArgs() {
        arguments.put("url", "https://faq.theater.example/?site_domain=pocket");
        // The title starts as an empty string, not null, so equals compares it as a string and
        // hashCode folds in its hash of 0.
        arguments.put("title", "");
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (arguments.containsKey("url")) {
            bundle.putString("url", (String) arguments.get("url"));
        }
        if (arguments.containsKey("title")) {
            bundle.putString("title", (String) arguments.get("title"));
        }
        // An unset needJumpBrowser is written as false, so the bundle always carries all three
        // keys and url and title are never null. This meets what WebViewFragmentArgs.fromBundle
        // requires for these keys.
        if (arguments.containsKey("needJumpBrowser")) {
            bundle.putBoolean("needJumpBrowser", (Boolean) arguments.get("needJumpBrowser"));
            return bundle;
        } else {
            bundle.putBoolean("needJumpBrowser", false);
            return bundle;
        }
    }

    @Override
    public int getActionId() {
        return R.id.action_to_web_view;
    }

    /**
     * Returns this so the call can be chained.
     */
    public ActionToWebViewArgs setNeedJumpBrowser(boolean needJumpBrowser) {
        this.arguments.put("needJumpBrowser", needJumpBrowser);
        return this;
    }

    public boolean getNeedJumpBrowser() {
        return (Boolean) this.arguments.get("needJumpBrowser");
    }

    public String getTitle() {
        return (String) this.arguments.get("title");
    }

    public String getUrl() {
        return (String) this.arguments.get("url");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ActionToWebViewArgs.class != obj.getClass()) {
            return false;
        }
        ActionToWebViewArgs actionToWebViewArgs = (ActionToWebViewArgs) obj;
        if (arguments.containsKey("url") != actionToWebViewArgs.arguments.containsKey("url")) {
            return false;
        }
        // Each key is compared first by presence and then by value, and two null values count as
        // equal.
        if (getUrl() == null ? actionToWebViewArgs.getUrl() != null : !getUrl().equals(actionToWebViewArgs.getUrl())) {
            return false;
        }
        if (arguments.containsKey("title") != actionToWebViewArgs.arguments.containsKey("title")) {
            return false;
        }
        if (getTitle() == null ? actionToWebViewArgs.getTitle() != null : !getTitle().equals(actionToWebViewArgs.getTitle())) {
            return false;
        }
        if (arguments.containsKey("needJumpBrowser") != actionToWebViewArgs.arguments.containsKey("needJumpBrowser")) {
            return false;
        }
        return getNeedJumpBrowser() == actionToWebViewArgs.getNeedJumpBrowser();
    }

    public int hashCode() {
        // Folds url, title and needJumpBrowser with the multiplier 31 and adds the action id last.
        // For example, with the empty title and false, the result is (urlHash + 31) * 29791 + the
        // action id.
        return (((((((getUrl() != null ? getUrl().hashCode() : 0) + 31) * 31) + (getTitle() != null ? getTitle().hashCode() : 0)) * 31) + (getNeedJumpBrowser() ? 1 : 0)) * 31) + R.id.action_to_web_view;
    }

    public String toString() {
        return "ActionToWebView(actionId=" + R.id.action_to_web_view + "){url=" + getUrl() + ", title=" + getTitle() + ", needJumpBrowser=" + getNeedJumpBrowser() + "}";
    }
}
