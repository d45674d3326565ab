/*
 * Non-instantiable holder that forwards equality checks to Equality.areEqual.
 */
package unnamed;

public final class ObjectChecks {
    private ObjectChecks() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Equality.areEqual(a, b);
    }
}
