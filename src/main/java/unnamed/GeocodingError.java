/*
 * Carries code and details beside the message so a reply can be rebuilt as three parts; both may
 * be null, since nothing checks them.
 */
package unnamed;

/** An error the geocoding channels send or receive as code, message and details. */
public final class GeocodingError extends RuntimeException {

    public final String code;

    public final String details;

    public GeocodingError(String code, String message, String details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
