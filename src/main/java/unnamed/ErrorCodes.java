/*
 * Maps an error number to its code and message by indexing two parallel arrays, so both arrays
 * must keep the same order and length.
 */
package unnamed;

/** The location errors reported to Dart, numbered from 1. */
public final class ErrorCodes {
    private static final String[] CODES = {
        "ACTIVITY_MISSING", "ERROR_WHILE_ACQUIRING_POSITION", "LOCATION_SERVICES_DISABLED",
        "PERMISSION_DEFINITIONS_NOT_FOUND", "PERMISSION_DENIED", "PERMISSION_REQUEST_IN_PROGRESS"
    };
    private static final String[] MESSAGES = {
        "Activity is missing.",
        "An unexpected error occurred while trying to acquire the device's position.",
        "Location services are disabled.",
        "No location permissions are defined in the manifest.",
        "User denied permissions to access the device's location.",
        "A request for location permissions is already running."
    };

    private ErrorCodes() {
    }

    public static String codeOf(int error) {
        // Numbers start at 1: error 1 gives ACTIVITY_MISSING and error 6 gives
        // PERMISSION_REQUEST_IN_PROGRESS, while 0 or 7 throws ArrayIndexOutOfBoundsException.
        return CODES[error - 1];
    }

    public static String messageOf(int error) {
        return MESSAGES[error - 1];
    }
}
