/*
 * Adds external, infix, inline, operator and suspend flag queries to two inherited interfaces.
 */
package jc;

public interface e_2<R> extends b_2<R>, tb.a_2<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
