/*
 * Byte copier with an 8 KB buffer; it closes neither stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {

    /** Copies everything left in in to out and returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        // read returns -1 at the end, and a read of 0 writes nothing and loops again; 10000 bytes
        // arrive as up to 8192 and then the rest.
        for (int n; (n = in.read(buffer)) >= 0; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }
}
