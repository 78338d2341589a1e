package api;

/**
 * Work run on the coupon SDK executor: fetchBody off the main thread, then parseBody with its
 * result when it is not null.
 */
public interface Loader {
    String fetchBody();

    void parseBody(String body);
}
