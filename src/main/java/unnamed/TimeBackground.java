/*
 * Stores the two values as boxed Integers named first and second, in constructor order.
 */
package unnamed;

/** A prayer slot and the drawable the widget shows once that slot's time has passed. */
public final class TimeBackground {
    public final Integer first;
    public final Integer second;

    public TimeBackground(int slot, int drawable) {
        this.first = slot;
        this.second = drawable;
    }
}
