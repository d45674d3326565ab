/*
 * A checked IOException subtype with no message, cause or extra fields.
 */
package unnamed;

import java.io.IOException;

public final class InvalidDataException extends IOException {
}
