/*
 * Adapts a Messenger to typed messages. setMessageHandler registers this object under the channel
 * name. Each incoming ByteBuffer is then decoded by the codec and passed to the user handler, and
 * the handler's answer is encoded before the reply goes out. Setting a null handler unregisters
 * the channel.
 */
package unnamed;

import java.nio.ByteBuffer;

/** A channel of single messages over a messenger, each decoded and its answer encoded by the codec. */
public final class MessageChannel implements MessageHandler {

    public final Messenger messenger;
    public final ChannelCodec codec;
    public final String name;
    public MessageHandler handler;

    public MessageChannel(int kind, Messenger messenger, ChannelCodec codec, Object taskQueue, String name) {
        // kind and taskQueue are unused: messages are handled on the messenger's own thread.
        this.messenger = messenger;
        this.codec = codec;
        this.name = name;
    }

    public final void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
        // onMessage assumes handler is non-null, which holds while this object is the registered
        // handler.
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        // The incoming message must be a ByteBuffer, or the cast throws.
        handler.onMessage(codec.decodeMessage((ByteBuffer) message), answer -> reply.handleReply(codec.encodeMessage(answer)));
    }
}
