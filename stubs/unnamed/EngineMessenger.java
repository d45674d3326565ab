package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's binary messenger: two ends, the platform's and Dart's, each a
 * Messenger. A message sent on one end goes to the handler set for its channel on the other end,
 * at once on the calling thread; a channel nobody handles answers with a null reply.
 */
public final class EngineMessenger implements Messenger {

    public final EngineMessenger peer;
    public final Map<String, MessageHandler> handlers = new HashMap<>();

    public EngineMessenger() {
        peer = new EngineMessenger(this);
    }

    private EngineMessenger(EngineMessenger peer) {
        this.peer = peer;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplyCallback callback) {
        MessageHandler handler = peer.handlers.get(channel);
        // A sender that wants no reply still gives the handler somewhere to answer; the answer is dropped.
        ReplyCallback reply = callback != null ? callback : answer -> { };
        if (handler == null) {
            reply.handleReply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
