/*
 * A field-free singleton that a CancellableResumable's state starts out as.
 */
package unnamed;

/** The state of a waiter that has not completed yet. */
public final class ActiveState {
    public static final ActiveState INSTANCE = new ActiveState();

    private ActiveState() {
    }
}
