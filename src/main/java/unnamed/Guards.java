/*
 * require throws IllegalArgumentException with the message when the condition is false.
 */
package unnamed;

public final class Guards {
    public static void require(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
