/*
 * Lazy half-open integer ranges; each new iterator starts a fresh counter at from.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Ranges {
    /** The integers from {@code from} up to, not including, {@code to}. */
    public static Iterable<Integer> until(int from, int to) {
        return () -> new Iterator<Integer>() {
            private int next = from;

            @Override
            public boolean hasNext() {
                // from >= to yields nothing; for example, until(2, 5) gives 2, 3 and 4.
                return next < to;
            }

            @Override
            public Integer next() {
                if (next >= to) throw new NoSuchElementException();
                // Post-increment returns the current value and then advances, so to itself is
                // never produced.
                return next++;
            }
        };
    }
}
