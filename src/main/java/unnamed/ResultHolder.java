/*
 * Immutable wrapper holding a single untyped value, possibly null.
 */
package unnamed;

public final class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
