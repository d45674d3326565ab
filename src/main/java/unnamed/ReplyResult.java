/*
 * Each method turns one outcome into one reply; nothing here records whether a reply already went
 * out, so every call sends another reply.
 */
package unnamed;

/** Answers an incoming method call by encoding the outcome as an envelope and replying with it. */
public final class ReplyResult implements CallResult {

    public final ReplyCodec codec;
    public final ReplyCallback reply;

    public ReplyResult(ReplyCodec codec, ReplyCallback reply) {
        this.codec = codec;
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        // NotificationListener.invokeMethod decodes this as a one-element envelope and calls
        // success with its element.
        reply.handleReply(codec.encodeSuccess(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // On the receiving side this decodes as the three-element list [code, message, details].
        reply.handleReply(codec.encodeError(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        // An empty reply tells the caller that no handler knows the method.
        reply.handleReply(null);
    }
}
