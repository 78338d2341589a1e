package callback;

/**
 * Base of the app's SDK callback; the manifest meta-data POPINFO_CALLBACK_CLASS may name a
 * subclass with a public no-argument constructor.
 */
public class PopinfoCallback {
}
