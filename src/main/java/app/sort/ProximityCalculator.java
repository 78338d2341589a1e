/*
 * Abstract measures over two Size values; ResultComparator ranks candidates by distance.
 */
package app.sort;

import android.graphics.Rect;

import geometry.Size;

public abstract class ProximityCalculator {
    public abstract Rect bounds(Size c, Size s);

    public abstract float distance(Size c, Size s);
}
