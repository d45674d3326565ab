/*
 * Immutable pair of a sample MIME type and an optional codecs string, both stored as given.
 */
package unnamed;

public final class TrackFormat {
    public final String sampleMimeType;
    /** RFC 6381 codecs string, e.g. "dvhe.08.07"; null when unknown. */
    public final String codecs;

    public TrackFormat(String sampleMimeType, String codecs) {
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
    }
}
