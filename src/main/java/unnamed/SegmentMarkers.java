/*
 * Sentinel holder; CLOSED is a unique plain Object, so it is compared by identity.
 */
package unnamed;

public final class SegmentMarkers {
    // Stands where a segment would be once the segment list is closed.
    public static final Object CLOSED = new Object();

    private SegmentMarkers() {
    }
}
