/*
 * One codec serves both directions: NotificationListener encodes calls and decodes envelopes,
 * while ReplyResult encodes the envelopes that answer incoming calls.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

/** Method-call codec: calls one way, success or error envelopes the other. */
public interface ReplyCodec {
    ByteBuffer encodeMethodCall(MethodCallInfo call);

    MethodCallInfo decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeError(String errorCode, String errorMessage, Object errorDetails);

    /** [result] for a success, [code, message, details] for an error. */
    List<?> decodeEnvelope(ByteBuffer envelope);
}
