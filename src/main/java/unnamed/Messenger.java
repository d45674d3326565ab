/*
 * Adds reply-aware sending and per-channel handler registration; MessageChannel and
 * NotificationListener both register through setMessageHandler.
 */
package unnamed;

import java.nio.ByteBuffer;

/** The fuller messenger: a reply callback (null when nobody answers) and a handler per channel. */
public interface Messenger extends MessageSender {
    void send(String channel, ByteBuffer message, ReplyCallback callback);

    void setMessageHandler(String channel, MessageHandler handler);
}
