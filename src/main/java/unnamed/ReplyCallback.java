/*
 * Receives one reply object, which is null for a notImplemented answer.
 */
package unnamed;

public interface ReplyCallback {
    void handleReply(Object reply);
}
