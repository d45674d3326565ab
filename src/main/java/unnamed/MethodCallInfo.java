/*
 * Immutable method name plus untyped arguments, as passed to and from the reply codec.
 */
package unnamed;

import java.util.Map;

public final class MethodCallInfo {

    public final String method;
    public final Object arguments;

    public MethodCallInfo(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** Reads a named argument; the arguments must be a map, or null for none. */
    public Object argument(String key) {
        // A non-null arguments value that is not a map makes the cast throw ClassCastException; a
        // missing key gives null.
        return arguments == null ? null : ((Map<?, ?>) arguments).get(key);
    }
}
