/*
 * Typed navigation arguments for the star list screen, holding one required non-null string,
 * groupName, in a HashMap. fromBundle throws IllegalArgumentException when the key is missing or
 * maps to null. Otherwise it stores the string, which getGroupName, equals, hashCode and toString
 * then read.
 */
package jp.jallanor.features.performance_star.star.star_list;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class PerformanceStarListFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static PerformanceStarListFragmentArgs fromBundle(Bundle bundle) {
        String str;
        PerformanceStarListFragmentArgs performanceStarListFragmentArgs = new PerformanceStarListFragmentArgs();
        // The class loader is set before reading so the Bundle can unparcel values with the app's
        // classes.
        bundle.setClassLoader(PerformanceStarListFragmentArgs.class.getClassLoader());
        // A missing key is checked first, so a key present with a null value gets the separate
        // non-null message below.
        if (!bundle.containsKey("groupName")) {
            throw new IllegalArgumentException("Required argument \"groupName\" is missing and does not have an android:defaultValue");
        } else if ((str = bundle.getString("groupName")) != null) {
            performanceStarListFragmentArgs.arguments.put("groupName", str);
            return performanceStarListFragmentArgs;
        } else {
            throw new IllegalArgumentException("Argument \"groupName\" is marked as non-null but was passed a null value.");
        }
    }

    public String getGroupName() {
        return (String) this.arguments.get("groupName");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PerformanceStarListFragmentArgs performanceStarListFragmentArgs = (PerformanceStarListFragmentArgs) obj;
        // Key presence must match first: an instance built without fromBundle has no key and
        // differs from one that holds it.
        if (this.arguments.containsKey("groupName") != performanceStarListFragmentArgs.arguments.containsKey("groupName")) {
            return false;
        }
        // Both null counts as equal; otherwise String.equals decides.
        if (getGroupName() != null) {
            if (!getGroupName().equals(performanceStarListFragmentArgs.getGroupName())) {
                return false;
            }
            return true;
        } else if (performanceStarListFragmentArgs.getGroupName() != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Example: a null name gives 31 + 0 = 31; a name gives 31 plus its String hash, which
        // keeps hashCode consistent with equals.
        return 31 + (getGroupName() != null ? getGroupName().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PerformanceStarListFragmentArgs{groupName=" + getGroupName() + "}";
    }
}
