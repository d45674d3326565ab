/*
 * Closes a resource while an earlier failure is already propagating.
 */
package unnamed;

import java.io.Closeable;

public final class Closeables {

    /** Closes after a failure; a failure while closing is kept as suppressed so the first one wins. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable e) {
            cause.addSuppressed(e);
        }
    }
}
