/*
 * Immutable pair of booleans, one per provider, built once by the constructor and read through
 * public final fields.
 */
package unnamed;

/** Which location providers the settings check found usable. */
public final class LocationSettingsFlags {
    public final boolean gpsUsable;
    public final boolean networkUsable;

    public LocationSettingsFlags(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }
}
