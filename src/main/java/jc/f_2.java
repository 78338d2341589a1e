package jc;

/**
 * Narrows e_2 so its type argument is always tb.e_2; no member uses V.
 */
public interface f_2<V> extends e_2<tb.e_2> {
}
