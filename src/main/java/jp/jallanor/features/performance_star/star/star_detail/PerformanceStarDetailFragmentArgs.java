/*
 * Typed navigation arguments for the star detail screen, holding one required non-null string,
 * starId, in a HashMap. fromBundle fills the map and throws IllegalArgumentException when the key
 * is absent or its value is null. equals, hashCode and toString all read the value back through
 * getStarId.
 */
package jp.jallanor.features.performance_star.star.star_detail;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class PerformanceStarDetailFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static PerformanceStarDetailFragmentArgs fromBundle(Bundle bundle) {
        PerformanceStarDetailFragmentArgs performanceStarDetailFragmentArgs = new PerformanceStarDetailFragmentArgs();
        // Sets the class loader before any read so the Bundle can unparcel its contents with this
        // app's classes.
        bundle.setClassLoader(PerformanceStarDetailFragmentArgs.class.getClassLoader());
        // An absent key and a null value are separate failures, each with its own message.
        if (bundle.containsKey("starId")) {
            String string = bundle.getString("starId");
            if (string != null) {
                performanceStarDetailFragmentArgs.arguments.put("starId", string);
                return performanceStarDetailFragmentArgs;
            }
            throw new IllegalArgumentException("Argument \"starId\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"starId\" is missing and does not have an android:defaultValue");
    }

    public String getStarId() {
        return (String) this.arguments.get("starId");
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PerformanceStarDetailFragmentArgs performanceStarDetailFragmentArgs = (PerformanceStarDetailFragmentArgs) obj;
        // Two instances differ when only one of them holds the key, even though both getters would
        // then return null.
        if (this.arguments.containsKey("starId") != performanceStarDetailFragmentArgs.arguments.containsKey("starId")) {
            return false;
        }
        // With key presence equal, two null ids count as equal and a non-null id is compared with
        // String.equals.
        if (getStarId() != null) {
            if (!getStarId().equals(performanceStarDetailFragmentArgs.getStarId())) {
                return false;
            }
            return true;
        } else if (performanceStarDetailFragmentArgs.getStarId() != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Example: a null starId hashes to 0 + 31 = 31; otherwise the string's hash is offset by
        // 31, so equal ids give equal hashes, as equals requires.
        return (getStarId() != null ? getStarId().hashCode() : 0) + 31;
    }

    @Override // java.lang.Object
    public String toString() {
        return "PerformanceStarDetailFragmentArgs{starId=" + getStarId() + "}";
    }
}
