/*
 * Singleton exposing a clock that reads milliseconds of elapsed realtime since boot, including
 * time spent in sleep.
 */
package unnamed;

import android.os.SystemClock;

public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final ValueSupplier clock = SystemClock::elapsedRealtime;
}
