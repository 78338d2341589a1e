/*
 * Plain mutable holder for five string values.
 */
package app.sdk.event;

public final class StringBundle {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
}
