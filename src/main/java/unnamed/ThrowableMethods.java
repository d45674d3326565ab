/*
 * Looks the method up once during class initialization; callers must check for null and call it
 * through invoke.
 */
package unnamed;

import java.lang.reflect.Method;

/** Throwable.addSuppressed found by reflection, for platforms whose compile-time API lacks it; null where it is missing. */
public final class ThrowableMethods {
    public static final Method addSuppressed = find();

    private static Method find() {
        try {
            // getMethod finds only public methods, and addSuppressed is public.
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
