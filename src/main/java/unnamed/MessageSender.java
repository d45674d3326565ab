/*
 * Minimal fire-and-forget send contract; Messenger extends it with replies and handlers.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Sends a message to a channel without waiting for a reply. */
public interface MessageSender {
    void send(String channel, ByteBuffer message);
}
