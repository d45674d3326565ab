/*
 * Holds one volatile slot that changes atomically through REUSABLE_STATE.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class DispatchedResumable implements Resumable {
    /**
     * The updater names the field reusable by string, so renaming that field makes class
     * initialization throw.
     */
    public static final AtomicReferenceFieldUpdater<DispatchedResumable, Object> REUSABLE_STATE =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedResumable.class, Object.class, "reusable");

    // Null, DispatchedMarkers.REUSABLE_CLAIMED, a reusable CancellableResumable or a Throwable.
    public volatile Object reusable;
}
