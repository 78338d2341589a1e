/*
 * Comparator whose behaviour is chosen by its constructor. Mode 0 orders Size values by a
 * ProximityCalculator's distance to a desired size, highest first. Mode 1 orders p_2 values with
 * w_2 instances last, then by their f() values, or, when an l_2 function is supplied, by the
 * result of calling it in the given Scope.
 */
package app.sort;

import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.u3_2;
import com.google.android.gms.internal.measurement.w_2;

import geometry.Size;
import script.Scope;

import java.util.Arrays;
import java.util.Comparator;

public final class ResultComparator implements Comparator {
    public ResultComparator(l_2 compareFunction, Scope scope) {
        mode = 1;
        extra = compareFunction;
        source = scope;
    }

    public ResultComparator(ProximityCalculator proximityCalculator, Size desired) {
        mode = 0;
        source = proximityCalculator;
        extra = desired;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                Size first = (Size) obj;
                Size second = (Size) obj2;
                // Higher scores sort first.
                float firstScore = ((ProximityCalculator) source).distance(first, (Size) extra);
                // The arguments are swapped so the larger distance sorts first. For example,
                // distances 2.0 for the first item and 5.0 for the second return a positive value,
                // placing the second item ahead.
                return Float.compare(
                        ((ProximityCalculator) source).distance(second, (Size) extra),
                        firstScore);
            }

            default: {
                p_2 left = (p_2) obj;
                p_2 right = (p_2) obj2;
                // Undefined values sort after all others.
                return left instanceof w_2 ? right instanceof w_2 ? 0 : 1 :
                        right instanceof w_2 ? -1 :
                                ((l_2) extra) == null ? left.f().compareTo(right.f()) :
                                        (int) u3_2.a(((l_2) extra).a((Scope) source, Arrays.asList(left, right)).e());

            }
        }
    }

    /**
     * mode selects the branch in compare, and the types of source and extra depend on it. A value
     * of the wrong type fails with ClassCastException when compare runs.
     */
    public final int mode;
    public final Object source;
    public final Object extra;
}
