/*
 * getCodec wraps a JSON DefaultChannelCodec. Encoding passes straight through. Decoding walks the
 * result and swaps identifier maps for the instances registered under those identifiers. Lists are
 * rebuilt recursively, and all other values pass through unchanged.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the instances Dart names by identifier. On the channels an instance travels as the JSON
 * object {"identifier": N}; everything else is plain JSON.
 */
public final class ProxyApiRegistrar {

    /**
     * Keys are Long, so lookups must convert identifiers with longValue; an Integer key would
     * never match.
     */
    public final Map<Long, Object> instances = new HashMap<>();

    public ChannelCodec getCodec() {
        final DefaultChannelCodec json = new DefaultChannelCodec(0);
        return new ChannelCodec() {
            @Override
            public ByteBuffer encodeMessage(Object message) {
                return json.encodeMessage(message);
            }

            @Override
            public Object decodeMessage(ByteBuffer message) {
                return resolve(json.decodeMessage(message));
            }
        };
    }

    private Object resolve(Object value) {
        // Each list is copied into a new ArrayList with every element resolved, so
        // [[{"identifier": 3}]] becomes a nested list holding instance 3.
        if (value instanceof List) {
            List<Object> resolved = new ArrayList<>();
            for (Object item : (List<?>) value) {
                resolved.add(resolve(item));
            }
            return resolved;
        }
        // Only maps with exactly one entry qualify, so {"identifier": 3, "x": 1} stays a map and
        // its values are not resolved; an unknown identifier decodes to null.
        if (value instanceof Map && ((Map<?, ?>) value).size() == 1) {
            Object id = ((Map<?, ?>) value).get("identifier");
            if (id instanceof Number) {
                return instances.get(((Number) id).longValue());
            }
        }
        return value;
    }
}
