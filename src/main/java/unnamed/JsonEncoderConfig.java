/*
 * Bundles the arguments of JsonStreamWriter's constructor: the two encoder maps, the fallback for
 * classes in neither map, and whether null fields are left out. The maps are stored by reference,
 * not copied, so anything given these same maps sees later changes to them.
 */
package unnamed;

import java.util.HashMap;

/** The encoders by class: object encoders write fields, value encoders write a single value. */
public final class JsonEncoderConfig {
    public final HashMap<Class<?>, FallbackEncoder> objectEncoders;
    public final HashMap<Class<?>, FallbackEncoder> valueEncoders;
    public final FallbackEncoder fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonEncoderConfig(HashMap<Class<?>, FallbackEncoder> objectEncoders, HashMap<Class<?>, FallbackEncoder> valueEncoders,
            FallbackEncoder fallbackEncoder, boolean ignoreNulls) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }
}
