/*
 * Turns a message into bytes and back; DefaultChannelCodec implements it with JSON.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ChannelCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
