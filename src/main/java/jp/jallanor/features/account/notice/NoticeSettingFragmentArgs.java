/*
 * Reads the notice settings screen's single required boolean argument, friend, from a navigation
 * Bundle and keeps it in a map with value-based equality.
 */
package jp.jallanor.features.account.notice;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class NoticeSettingFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    public static NoticeSettingFragmentArgs fromBundle(Bundle bundle) {
        NoticeSettingFragmentArgs noticeSettingFragmentArgs = new NoticeSettingFragmentArgs();
        bundle.setClassLoader(NoticeSettingFragmentArgs.class.getClassLoader());
        // A missing key throws IllegalArgumentException; there is no default to fall back to.
        if (bundle.containsKey("friend")) {
            noticeSettingFragmentArgs.arguments.put("friend", bundle.getBoolean("friend"));
            return noticeSettingFragmentArgs;
        }
        throw new IllegalArgumentException("Required argument \"friend\" is missing and does not have an android:defaultValue");
    }

    public boolean getFriend() {
        // Unboxes the stored Boolean; fromBundle always stores one, so an instance built by it
        // always has a value here.
        return (Boolean) this.arguments.get("friend");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NoticeSettingFragmentArgs.class != obj.getClass()) {
            return false;
        }
        NoticeSettingFragmentArgs noticeSettingFragmentArgs = (NoticeSettingFragmentArgs) obj;
        // Two instances are equal only if both or neither hold friend and the values match.
        if (this.arguments.containsKey("friend") != noticeSettingFragmentArgs.arguments.containsKey("friend")) {
            return false;
        }
        return getFriend() == noticeSettingFragmentArgs.getFriend();
    }

    public int hashCode() {
        // Gives 32 for true and 31 for false.
        return (getFriend() ? 1 : 0) + 31;
    }

    public String toString() {
        return "NoticeSettingFragmentArgs{friend=" + getFriend() + "}";
    }
}
