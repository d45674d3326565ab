/*
 * Static helper forwarding to Collection.addAll; returns true when the target changed.
 */
package unnamed;

import java.util.Collection;

public final class ListOps {
    public static <T> boolean addAll(Collection<T> target, Collection<? extends T> elements) {
        return target.addAll(elements);
    }
}
