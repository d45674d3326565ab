/*
 * Unchecked exception whose message lives in the superclass, while code and details are kept as
 * separate final strings.
 */
package unnamed;

/** An error the webview channels send or receive as code, message and details. */
public final class WebViewError extends RuntimeException {

    public final String code;

    public final String details;

    public WebViewError(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
