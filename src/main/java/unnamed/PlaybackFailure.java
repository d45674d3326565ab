/*
 * Checked exception that carries only a message, with no cause or code.
 */
package unnamed;

public final class PlaybackFailure extends Exception {
    public PlaybackFailure(String message) {
        super(message);
    }
}
