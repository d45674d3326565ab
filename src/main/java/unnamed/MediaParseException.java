/*
 * IOException subtype whose private constructor is reached only through two factories, so every
 * instance records whether the input was malformed or merely unsupported.
 */
package unnamed;

import java.io.IOException;

public final class MediaParseException extends IOException {
    /** True when the data is broken, false when it is valid but uses a feature not supported. */
    public final boolean malformed;

    private MediaParseException(String message, Throwable cause, boolean malformed) {
        super(message, cause);
        this.malformed = malformed;
    }

    public static MediaParseException malformed(Throwable cause, String message) {
        return new MediaParseException(message, cause, true);
    }

    /**
     * Unsupported errors always carry a null cause.
     */
    public static MediaParseException unsupported(String message) {
        return new MediaParseException(message, null, false);
    }
}
