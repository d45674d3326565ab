/*
 * stateError always throws, appending the state's string form, or null, to the message.
 */
package unnamed;

public final class Failures {
    private Failures() {
    }

    public static void stateError(Object state, String message) {
        throw new IllegalStateException(message + state);
    }
}
