/*
 * Unit tests for the context and continuation helpers in CommonUtils. They check how context
 * elements combine, are looked up and are removed by key. They check when getOrCreateWaiter
 * reuses, claims or replaces the cancellable waiter held by a DispatchedResumable. They also cover
 * the toString fallback, the segment markers and the parallelism argument check.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CoroutinesTest {
    private static ContextElement element(ContextKey key) {
        // A ContextElement only has to report its key, so a lambda returning the given key is
        // enough.
        return () -> key;
    }

    /**
     * The thrown class must match exactly; a subclass fails. If nothing is thrown, fail's
     * AssertionError is caught here too and fails the class comparison, so a missing throw still
     * fails the test.
     */
    private static void assertThrows(Class<? extends Throwable> type, Runnable call) {
        try {
            call.run();
            fail("expected " + type.getSimpleName());
        } catch (Throwable t) {
            assertEquals(type, t.getClass());
        }
    }

    @Test
    public void combineKeepsBothAndOtherReplacesSharedKey() {
        ContextKey a = new ContextKey();
        ContextKey b = new ContextKey();
        ContextElement first = element(a);
        ContextElement second = element(b);
        // Combining with the empty context returns the element itself.
        assertSame(first, CommonUtils.combine(first, EmptyContext.INSTANCE));

        ContextChain both = CommonUtils.combine(first, second);
        assertSame(first, both.find(a));
        assertSame(second, both.find(b));

        ContextElement replacement = element(a);
        // When the second context has an element with the same key, that element wins, and the
        // other keys stay reachable.
        ContextChain replaced = CommonUtils.combine(first, new CombinedContext(replacement, second));
        assertSame(replacement, replaced.find(a));
        assertSame(second, replaced.find(b));
        assertSame(replacement, CommonUtils.combine(first, replacement));

        assertSame(first, CommonUtils.findElement(first, a));
        assertNull(CommonUtils.findElement(first, b));
        // Removing the only element's key leaves the empty context; removing a key it does not
        // have returns the element unchanged.
        assertSame(EmptyContext.INSTANCE, CommonUtils.removeElement(first, a));
        assertSame(first, CommonUtils.removeElement(first, b));
    }

    @Test
    public void getOrCreateWaiterReusesClaimsOrReplaces() {
        Resumable plain = new Resumable() { };
        // A resumable that is not dispatched always gets a new waiter wrapping it.
        CancellableResumable created = CommonUtils.getOrCreateWaiter(plain);
        assertSame(plain, created.delegate);

        DispatchedResumable dispatched = new DispatchedResumable();
        // With no waiter held, a new one is made and the slot is marked REUSABLE_CLAIMED so it
        // cannot be handed out twice.
        CancellableResumable fresh = CommonUtils.getOrCreateWaiter(dispatched);
        assertSame(dispatched, fresh.delegate);
        assertSame(DispatchedMarkers.REUSABLE_CLAIMED, dispatched.reusable);

        CancellableResumable held = new CancellableResumable(2, dispatched);
        // A completed state whose second field is null still lets the waiter be reused: its state
        // returns to ActiveState, and decisionAndIndex goes from 7 to the value checked below.
        held.state = new CompletedResume("done", null);
        held.decisionAndIndex = 7;
        dispatched.reusable = held;
        assertSame(held, CommonUtils.getOrCreateWaiter(dispatched));
        assertSame(ActiveState.INSTANCE, held.state);
        assertEquals(536870911, held.decisionAndIndex);
        assertSame(DispatchedMarkers.REUSABLE_CLAIMED, dispatched.reusable);

        int[] detached = new int[1];
        // A non-null second field blocks reuse; the old waiter's parent handle is disposed exactly
        // once and a new waiter is made.
        held.state = new CompletedResume("done", new Object());
        held.parentHandle = () -> detached[0]++;
        dispatched.reusable = held;
        CancellableResumable other = CommonUtils.getOrCreateWaiter(dispatched);
        assertNotSame(held, other);
        assertSame(dispatched, other.delegate);
        assertEquals(1, detached[0]);

        // Any object in the slot that is neither a waiter nor a known marker is rejected with
        // IllegalStateException.
        dispatched.reusable = "bogus";
        assertThrows(IllegalStateException.class, () -> CommonUtils.getOrCreateWaiter(dispatched));
    }

    @Test
    public void safeToStringSegmentsAndParallelism() {
        Resumable named = new Resumable() {
            @Override
            public String toString() {
                return "named";
            }
        };
        String hash = Integer.toHexString(System.identityHashCode(named));
        // The result is toString() plus "@" and the hex identity hash; when toString() throws, the
        // class name stands in for it.
        assertEquals("named@" + hash, CommonUtils.safeToString(named));
        Resumable broken = new Resumable() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        assertEquals(broken.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(broken)),
                CommonUtils.safeToString(broken));

        Segment segment = new Segment();
        assertSame(segment, CommonUtils.castSegment(segment));
        assertFalse(CommonUtils.isSegmentMissing(segment));
        // The CLOSED marker counts as a missing segment, and castSegment refuses it.
        assertTrue(CommonUtils.isSegmentMissing(SegmentMarkers.CLOSED));
        assertThrows(IllegalStateException.class, () -> CommonUtils.castSegment(SegmentMarkers.CLOSED));

        // Parallelism must be at least 1; zero and negative values throw.
        CommonUtils.checkParallelism(1);
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkParallelism(0));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkParallelism(-3));
    }
}
