/*
 * Immutable untyped pair; readers must cast each slot back to the type named above.
 */
package unnamed;

/** first: the AtomicReference holding the registered sink; second: the sink's ChannelParts. */
public final class SinkState {

    public final Object first;
    public final Object second;

    public SinkState(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
