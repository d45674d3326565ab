/*
 * Two guards that throw at once and otherwise return with no effect.
 */
package unnamed;

import android.os.Looper;

public final class Checks {
    private Checks() {
    }

    public static void checkNotMainThread(String message) {
        // Looper.myLooper() is null on a thread without a looper, so such a thread also passes the
        // check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
