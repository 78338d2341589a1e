/*
 * Exposes a getter and a delegate object on top of h_2 and dc.a_2.
 */
package jc;

public interface i_2<V> extends h_2<V>, dc.a_2<V> {

    public interface a_2<V> extends h_2.a_2<V>, dc.a_2<V> {
    }

    i_2.a_2<V> getGetter();

    Object getDelegate();
}
