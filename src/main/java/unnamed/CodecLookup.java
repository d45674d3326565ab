/*
 * A single static lookup from a Dolby Vision track format to a plain decoder type; it returns null
 * whenever no alternative applies.
 */
package unnamed;

public final class CodecLookup {
    /**
     * Dolby Vision streams of profiles 4 and 8 carry an HEVC base layer and profile 9 an AVC one,
     * so a plain decoder of that type can play them. Other formats have no alternative.
     */
    public static String alternativeMimeType(TrackFormat format) {
        if (!"video/dolby-vision".equals(format.sampleMimeType) || format.codecs == null) {
            return null;
        }
        // The codecs string is "dvhe.PP.LL": profile then level.
        String[] parts = format.codecs.split("\\.");
        int profile;
        try {
            // For dvhe.08.06 the split gives three parts and parseInt("08") is 8, hence
            // video/hevc; fewer than three parts gives -1 and so null.
            profile = parts.length < 3 ? -1 : Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (profile == 4 || profile == 8) {
            return "video/hevc";
        }
        return profile == 9 ? "video/avc" : null;
    }
}
