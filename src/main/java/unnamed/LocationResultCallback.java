/*
 * Receives either a location fix or an integer error code from a location request.
 */
package unnamed;

import android.location.Location;

public interface LocationResultCallback {
    void onLocation(Location location);

    /** error is an ErrorCodes number. */
    void onError(int error);
}
