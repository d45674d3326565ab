/*
 * Builds a map from key-value pairs through unchecked casts: the caller picks K and V, and a
 * mismatch only shows as a ClassCastException when the map is read.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CollectionUtil {

    /** A map of the pairs in their given order; a later pair with the same key wins. */
    public static <K, V> Map<K, V> mapOf(KeyValue[] pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            // Putting a key again keeps its first position: the pairs (a,1),(a,2) give {a=2}.
            map.put((K) pair.key, (V) pair.value);
        }
        return map;
    }
}
