/*
 * JsonStreamWriter passes itself in, so an implementation writes through its add methods.
 */
package unnamed;

import java.io.IOException;

/** Writes one value through the writer; as the fallback it gets the values no encoder is registered for. */
public interface FallbackEncoder {
    void encode(Object value, JsonStreamWriter writer) throws IOException;
}
