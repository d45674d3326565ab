/*
 * Immutable wrapper around one untyped outcome value, set at construction.
 */
package unnamed;

/** A call's outcome: the result itself, or a FailureValue. */
public final class ResultBox {
    public final Object value;

    public ResultBox(Object value) {
        this.value = value;
    }
}
