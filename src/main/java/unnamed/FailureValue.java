/*
 * Holds one final Throwable, set once by the constructor.
 */
package unnamed;

public final class FailureValue {
    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
