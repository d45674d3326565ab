package unnamed;

/** A segment of a segmented queue; concrete segments extend it. */
public class Segment {
}
