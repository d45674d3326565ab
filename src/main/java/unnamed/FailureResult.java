/*
 * Holds one final Throwable, set once by the constructor.
 */
package unnamed;

/** A result that holds the Throwable a computation ended with. */
public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
