/*
 * Static helpers that always return new ArrayList copies, so callers can change a result without
 * touching the source list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListSlices {
    /** The first n elements (all of them when there are fewer), as a new list. */
    public static <T> List<T> take(int n, List<T> list) {
        // Math.min keeps subList in bounds: n=5 on a 3-element list copies all 3, while a negative
        // n makes subList throw.
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    /** A sorted copy; the argument is left as it was. */
    public static <T extends Comparable<? super T>> List<T> sorted(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
