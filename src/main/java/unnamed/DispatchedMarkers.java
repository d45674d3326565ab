/*
 * Holds one constant, compared by identity, and cannot be instantiated.
 */
package unnamed;

public final class DispatchedMarkers {
    // Marks a reusable slot taken by a waiter that is in use.
    public static final Object REUSABLE_CLAIMED = new Object();

    private DispatchedMarkers() {
    }
}
