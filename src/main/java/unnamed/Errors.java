/*
 * Both methods always throw and never return: one an IllegalStateException with a message, the
 * other an UnsupportedOperationException.
 */
package unnamed;

public final class Errors {
    private Errors() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
