/*
 * Value key made from a start point, an end point and a meta value, any of which may be null.
 * equals and hashCode use all three fields, so keys that compare equal also hash equally in maps
 * and sets.
 */
package model.key;

import java.util.Objects;

import bounds.BoundMeta;
import bounds.BoundPoint;

public final class BoundsKey
{
    public final BoundMeta meta;
    public final BoundPoint start;
    public final BoundPoint end;

    public BoundsKey(final BoundPoint start, final BoundPoint end, final BoundMeta meta) {
        this.start = start;
        this.end = end;
        this.meta = meta;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof BoundsKey && Objects.equals((start), ((BoundsKey) o).start) && Objects.equals(this.end, ((BoundsKey)o).end) && Objects.equals(this.meta, ((BoundsKey)o).meta);
    }
    
    @Override
    public int hashCode() {
        // XOR combines the three hashes. Swapping start and end gives the same hash, but equals
        // still tells the two keys apart.
        return Objects.hashCode(this.start) ^ Objects.hashCode(this.end) ^ Objects.hashCode(this.meta);
    }
    
    @Override
    public String toString() {
        // Prints meta.value, or "null" when meta is absent, in the form "[ s , e : v ]".
        return "[ " + this.start + " , " + this.end + " : " + ((this.meta == null) ? "null" : (this.meta.value)) + " ]";
    }
}
