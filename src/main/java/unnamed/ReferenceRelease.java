/*
 * Immutable holder of one long identifier, set once by the constructor.
 */
package unnamed;

/** Names the instance whose Dart strong reference a removeStrongReference call releases. */
public final class ReferenceRelease {

    public final long identifier;

    public ReferenceRelease(long identifier) {
        this.identifier = identifier;
    }
}
