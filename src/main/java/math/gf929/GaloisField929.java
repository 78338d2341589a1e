/*
 * Implements arithmetic modulo the prime 929 using tables of powers of 3. expTable[i] holds 3^i
 * mod 929, and logTable maps a nonzero value back to its exponent, so multiplication and inversion
 * become additions of exponents. INSTANCE is a shared field whose tables are filled once in the
 * constructor.
 */
package math.gf929;

import maps.callbacks.MapViewHelper;

public final class GaloisField929 {
    public static final GaloisField929 INSTANCE = new GaloisField929();

    public final int[] expTable;
    public final int[] logTable;
    public final MapViewHelper one;
    public final MapViewHelper zero;

    public GaloisField929() {
        this.expTable = new int[929];
        this.logTable = new int[929];
        for(int x = 1, y = 0; y < 929; y++) {
            this.expTable[y] = x;
            x = (x * 3) % 929;
        }
        for(int x = 0; x < 928; x++) {
            this.logTable[this.expTable[x]] = x;
        }
        this.zero = new MapViewHelper(this, new int[]{0});
        this.one = new MapViewHelper(this, new int[]{1});
    }

    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int inverse(int a) {
        if(a == 0) throw new ArithmeticException();
        // Example: logTable[3] is 1, so the index is 927 and the result is 310, since 3 * 310 =
        // 930 = 929 + 1; for a = 1 the index is 928, which is why expTable has 929 entries.
        return this.expTable[929 - 1 - this.logTable[a]];
    }

    public final int multiply(int a, int b) {
        if(a == 0 || b == 0) return 0;
        // Example: multiply(3, 9) adds the exponents 1 and 2 and returns expTable[3] = 27; the
        // modulo 928 wraps exponent sums back into the table's range.
        return this.expTable[(this.logTable[a] + this.logTable[b])%(929 - 1)];
    }
}
