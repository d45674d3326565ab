/*
 * Holds an encoder and a read timeout in milliseconds, both fixed at construction.
 */
package unnamed;

public final class TransportBackend {
    public final EncoderHolder encoder;
    public final int readTimeoutMillis;

    public TransportBackend(EncoderHolder encoder, int readTimeoutMillis) {
        this.encoder = encoder;
        this.readTimeoutMillis = readTimeoutMillis;
    }
}
