/*
 * Both fields are final and set once; either may be null, since the constructor checks nothing.
 */
package unnamed;

/** The state of a waiter that completed; idempotentResume is the token of an idempotent resume. */
public final class CompletedResume {
    public final Object result;
    public final Object idempotentResume;

    public CompletedResume(Object result, Object idempotentResume) {
        this.result = result;
        this.idempotentResume = idempotentResume;
    }
}
