/*
 * Immutable upload outcome holding a status code, a redirect URL, a wait in milliseconds and an
 * nid string.
 */
package unnamed;

import java.net.URL;

public final class UploadResponse {
    public final int code;
    public final URL redirect;
    public final long waitMillis;
    public final String nid;

    public UploadResponse(int code, URL redirect, long waitMillis, String nid) {
        this.code = code;
        this.redirect = redirect;
        this.waitMillis = waitMillis;
        this.nid = nid;
    }
}
