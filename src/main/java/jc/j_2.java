/*
 * Receiver-taking variant: the delegate lookup needs one receiver of type T.
 */
package jc;

public interface j_2<T, V> extends h_2<V>, dc.l_2<T, V> {

    public interface a_2<T, V> extends h_2.a_2<V>, dc.l_2<T, V> {
    }

    j_2.a_2<T, V> getGetter();

    Object getDelegate(T receiver);
}
