/*
 * Callback interface through which a messenger delivers each incoming message together with its
 * reply callback.
 */
package unnamed;

/** Gets a message and answers it through the reply callback. */
public interface MessageHandler {
    void onMessage(Object message, ReplyCallback reply);
}
