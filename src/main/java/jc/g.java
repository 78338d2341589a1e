/*
 * Adds a setter accessor, typed by nested a_2, to j_2 and h_2.
 */
package jc;

import dc.p_2;

public interface g<T, V> extends j_2<T, V>, h_2<V> {

    public interface a_2<T, V> extends f_2<V>, p_2<T, V, tb.e_2> {
    }

    g.a_2<T, V> getSetter();
}
