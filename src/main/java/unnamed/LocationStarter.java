/*
 * Registers itself as a LocationListener with the system LocationManager for one provider, then
 * forwards every fix to the LocationResultCallback. start must be called before any fix can
 * arrive. onLocationChanged only relays fixes, so no code here ever calls onError.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;

/** Starts location updates from one provider and hands each fix to the callback. */
public final class LocationStarter implements LocationListener {
    public final Context context;
    public final String provider;
    public final LocationRequest request;
    public final LocationResultCallback callback;

    public LocationStarter(Context context, String provider, LocationRequest request, LocationResultCallback callback) {
        this.context = context;
        this.provider = provider;
        this.request = request;
        this.callback = callback;
    }

    /**
     * The request argument is used here, not the stored request field; this requestLocationUpdates
     * overload needs API 31 and throws SecurityException when location permission is missing.
     */
    public void start(LocationRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Fixes arrive on the main thread, where the callback's channel lives.
        manager.requestLocationUpdates(provider, request, context.getMainExecutor(), this);
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocation(location);
    }
}
