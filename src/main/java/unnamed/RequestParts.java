/*
 * The typed constructor arguments land in the untyped slots first to fourth in argument order, so
 * readers must cast each one back to its type.
 */
package unnamed;

import java.net.URL;

/** An upload request: the NID cookie, the URL, the batch and the API key. */
public final class RequestParts {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RequestParts(String cookie, URL url, LogBatch batch, String apiKey) {
        this.first = cookie;
        this.second = url;
        this.third = batch;
        this.fourth = apiKey;
    }
}
