/*
 * An unchecked exception that carries only a message and no cause.
 */
package unnamed;

/** A value that cannot be encoded. */
public final class EncodingFailure extends RuntimeException {
    public EncodingFailure(String message) {
        super(message);
    }
}
