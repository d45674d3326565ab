/*
 * Holds one untyped config reference, set once by the constructor.
 */
package unnamed;

public final class EncoderHolder {
    public final Object config;

    public EncoderHolder(Object config) {
        this.config = config;
    }
}
