/*
 * Always uses a DefaultChannelCodec built with argument 0. invokeMethod encodes a MethodCallInfo
 * and sends it, then decodes the reply envelope and reports success, error or not implemented to
 * the CallResult. setMethodCallHandler registers this object for incoming calls. onMessage decodes
 * each incoming call and passes it to the handler, together with a ReplyResult that encodes the
 * answer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

/** A method channel over a messenger: calls to the other side, and a handler for calls from it. */
public final class NotificationListener implements MessageHandler {

    public final Messenger messenger;
    public final String name;
    public final ReplyCodec codec;
    public CallHandler handler;

    public NotificationListener(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
        this.codec = new DefaultChannelCodec(0);
    }

    public final void invokeMethod(String method, Object args, CallResult result) {
        // A null result sends with a null reply callback, so any answer is discarded.
        messenger.send(name, codec.encodeMethodCall(new MethodCallInfo(method, args)), result == null ? null : reply -> {
            // No reply means nobody on the other side handles the method.
            if (reply == null) {
                result.notImplemented();
                return;
            }
            List<?> envelope = codec.decodeEnvelope((ByteBuffer) reply);
            // One element means success, so [42] gives success(42); otherwise indexes 0 to 2 hold
            // the code, the message and the details.
            if (envelope.size() == 1) {
                result.success(envelope.get(0));
            } else {
                result.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }

    public final void setMethodCallHandler(CallHandler handler) {
        this.handler = handler;
        messenger.setMessageHandler(name, handler == null ? null : this);
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        // handler must be non-null here, which holds while this object is registered as the
        // channel's handler.
        handler.onMethodCall(codec.decodeMethodCall((ByteBuffer) message), new ReplyResult(codec, reply));
    }
}
