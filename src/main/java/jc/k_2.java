/*
 * Two-receiver variant: getDelegate takes receivers of types D and E.
 */
package jc;

import dc.p_2;

public interface k_2<D, E, V> extends h_2<V>, p_2<D, E, V> {

    public interface a_2<D, E, V> extends h_2.a_2<V>, p_2<D, E, V> {
    }

    k_2.a_2<D, E, V> getGetter();

    Object getDelegate(D receiver1, E receiver2);
}
