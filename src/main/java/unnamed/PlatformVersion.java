/*
 * Captures the device's SDK level once, at class initialization, boxed as an Integer.
 */
package unnamed;

import android.os.Build;

public final class PlatformVersion {
    public static final Integer apiLevel = Build.VERSION.SDK_INT;
}
