/*
 * Plain holder of one message's fields, all public and mutable, with no logic or checks.
 */
package popinfo.model;

/** The data of one message. */
public class MessageData {
    public long id;
    public String icon;
    public String shop;
    public String title;
    public String contentType;
    public String content;
    public String url;
    public long sent;
}
