/*
 * The one method always throws IllegalArgumentException and never returns normally.
 */
package unnamed;

public final class ArgumentErrors {
    private ArgumentErrors() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
