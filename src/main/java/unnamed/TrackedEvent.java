/*
 * Immutable event record that holds only a name string.
 */
package unnamed;

public final class TrackedEvent {
    public final String name;

    public TrackedEvent(String name) {
        this.name = name;
    }
}
