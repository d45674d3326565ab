/*
 * Shared state of a waiter, updated lock-free through the two field updaters. state starts at
 * ActiveState.INSTANCE, and detachChild runs a stored parent handle at most once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class CancellableResumable implements Resumable {
    /**
     * newUpdater checks by reflection that the named field exists, is volatile and has a matching
     * type, so renaming or retyping state or decisionAndIndex makes class initialization fail.
     */
    public static final AtomicReferenceFieldUpdater<CancellableResumable, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(CancellableResumable.class, Object.class, "state");

    public static final AtomicIntegerFieldUpdater<CancellableResumable> DECISION_AND_INDEX =
            AtomicIntegerFieldUpdater.newUpdater(CancellableResumable.class, "decisionAndIndex");

    public final int mode;
    public final Resumable delegate;
    public volatile Object state = ActiveState.INSTANCE;
    // Undecided, with every index bit set (no index): 536870911 is 0x1FFFFFFF.
    public volatile int decisionAndIndex = 536870911;
    // Unregisters this waiter from its parent; null once detached or when it has none.
    public volatile Runnable parentHandle;

    public CancellableResumable(int mode, Resumable delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    public void detachChild() {
        // The volatile field is read once into a local and cleared before the handle runs, so a
        // later call finds null and runs nothing.
        Runnable handle = parentHandle;
        if (handle != null) {
            parentHandle = null;
            handle.run();
        }
    }
}
