/*
 * An implementation answers one call by invoking one of these three methods.
 */
package unnamed;

/** How a method call is answered: a result, an error, or no such method. */
public interface CallResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
