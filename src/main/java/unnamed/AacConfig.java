/*
 * Immutable holder of a sample rate, a codecs string and a channel count, each set once by the
 * constructor.
 */
package unnamed;

public final class AacConfig {
    public final int sampleRate;
    public final String codecs;
    public final int channelCount;

    public AacConfig(int sampleRate, String codecs, int channelCount) {
        this.sampleRate = sampleRate;
        this.codecs = codecs;
        this.channelCount = channelCount;
    }
}
