/*
 * Sends events or errors down a stream, one call per event.
 */
package unnamed;

/** The platform end of an event stream to Dart. */
public interface StreamSink {
    void sendSuccess(Object data);

    void sendError(String errorCode, String errorMessage, Object errorDetails);
}
