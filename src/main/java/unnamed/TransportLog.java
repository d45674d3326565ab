/*
 * Logging helpers that prefix every tag with TRuntime.; debug formats its message only when that
 * level is enabled.
 */
package unnamed;

import android.util.Log;

public final class TransportLog {
    public static String tag(String name) {
        return "TRuntime.".concat(name);
    }

    public static void error(String name, String message, Throwable e) {
        Log.e(tag(name), message, e);
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        // Checking first avoids the cost of String.format when debug logging is off for this tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }
}
