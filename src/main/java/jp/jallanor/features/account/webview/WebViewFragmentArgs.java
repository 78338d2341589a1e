/*
 * Rebuilds the web view screen's arguments from a navigation Bundle. url and title are required
 * non-null strings, and needJumpBrowser is an optional boolean that defaults to false. The checks
 * are nested in the order url, then title, so the first missing or null value decides which
 * IllegalArgumentException is thrown. The values live in a map that the getters, equals, hashCode
 * and toString read.
 */
package jp.jallanor.features.account.webview;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class WebViewFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    public static WebViewFragmentArgs fromBundle(Bundle bundle) {
        WebViewFragmentArgs webViewFragmentArgs = new WebViewFragmentArgs();
        bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("url")) {
            throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
        } else if (bundle.getString("url") == null) {
            throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
        } else {
            webViewFragmentArgs.arguments.put("url", bundle.getString("url"));
            if (!bundle.containsKey("title")) {
                throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
            } else if (bundle.getString("title") == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            } else {
                webViewFragmentArgs.arguments.put("title", bundle.getString("title"));
                // getBoolean is read only when the key exists; otherwise false is stored
                // explicitly, so getNeedJumpBrowser always finds a Boolean after fromBundle.
                if (bundle.containsKey("needJumpBrowser")) {
                    webViewFragmentArgs.arguments.put("needJumpBrowser", bundle.getBoolean("needJumpBrowser"));
                } else {
                    webViewFragmentArgs.arguments.put("needJumpBrowser", Boolean.FALSE);
                }
                return webViewFragmentArgs;
            }
        }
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
        if (obj == null || WebViewFragmentArgs.class != obj.getClass()) {
            return false;
        }
        WebViewFragmentArgs webViewFragmentArgs = (WebViewFragmentArgs) obj;
        // Presence is checked before value for each key, so a map lacking a key never equals one
        // that holds it, even when the held value is null.
        if (this.arguments.containsKey("url") != webViewFragmentArgs.arguments.containsKey("url")) {
            return false;
        }
        if (getUrl() == null ? webViewFragmentArgs.getUrl() != null : !getUrl().equals(webViewFragmentArgs.getUrl())) {
            return false;
        }
        if (this.arguments.containsKey("title") != webViewFragmentArgs.arguments.containsKey("title")) {
            return false;
        }
        if (getTitle() == null ? webViewFragmentArgs.getTitle() != null : !getTitle().equals(webViewFragmentArgs.getTitle())) {
            return false;
        }
        if (this.arguments.containsKey("needJumpBrowser") != webViewFragmentArgs.arguments.containsKey("needJumpBrowser")) {
            return false;
        }
        return getNeedJumpBrowser() == webViewFragmentArgs.getNeedJumpBrowser();
    }

    public int hashCode() {
        int fallback = 0;
        // Uses the multiplier 31 over url, title and the flag, with 0 for a null string and 1 or 0
        // for the flag. For a null url, a null title and false, the result is 31 * 31 * 31 =
        // 29791.
        return (((((getUrl() != null ? getUrl().hashCode() : 0) + 31) * 31) + (getTitle() != null ? getTitle().hashCode() : fallback)) * 31) + (getNeedJumpBrowser() ? 1 : fallback);
    }

    public String toString() {
        return "WebViewFragmentArgs{url=" + getUrl() + ", title=" + getTitle() + ", needJumpBrowser=" + getNeedJumpBrowser() + "}";
    }
}
