/*
 * A decoder's description, matched against a format by plain string prefixes of its codecs value.
 */
package unnamed;

/** A decoder: the mime type it declares and the codecs-string prefixes it can play. */
public final class CodecDescription {
    public final String mimeType;
    public final String[] codecPrefixes;

    public CodecDescription(String mimeType, String... codecPrefixes) {
        this.mimeType = mimeType;
        this.codecPrefixes = codecPrefixes;
    }

    public boolean supportsFormat(TrackFormat format, boolean strict) {
        // Without a codecs string the profile can't be checked; only a strict query refuses it.
        if (format.codecs == null) {
            return !strict;
        }
        for (String prefix : codecPrefixes) {
            // The prefix avc1 matches codecs avc1.64001F. The first matching prefix ends the
            // search, and an empty prefix list refuses every format that has a codecs string.
            if (format.codecs.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
