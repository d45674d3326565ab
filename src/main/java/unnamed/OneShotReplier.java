/*
 * Sends success or error replies for a stream over a message channel, encoding each with the codec
 * and sending it to the stored channel name. A reply goes out only while closed is false and this
 * object is still the current StreamSink in the shared reference; otherwise it is silently
 * dropped.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class OneShotReplier implements StreamSink {

    public final AtomicBoolean closed;

    public final SinkState sink;

    public OneShotReplier(SinkState sink) {
        this.sink = sink;
        this.closed = new AtomicBoolean(false);
    }

    public final void sendSuccess(Object data) {
        if (!closed.get() && ((AtomicReference<StreamSink>) sink.first).get() == this) {
            ChannelParts channel = (ChannelParts) sink.second;
            ((MessageSender) channel.first).send((String) channel.second, ((ReplyCodec) channel.third).encodeSuccess(data));
        }
    }

    public final void sendError(String errorCode, String errorMessage, Object errorDetails) {
        if (!closed.get() && ((AtomicReference<StreamSink>) sink.first).get() == this) {
            ChannelParts channel = (ChannelParts) sink.second;
            ((MessageSender) channel.first).send((String) channel.second, ((ReplyCodec) channel.third).encodeError(errorCode, errorMessage, errorDetails));
        }
    }
}
