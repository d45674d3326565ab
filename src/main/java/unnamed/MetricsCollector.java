/*
 * Plain mutable counters and fields, written and read directly with no synchronization.
 */
package unnamed;

/** Collects playback statistics as the player's events arrive. */
public final class MetricsCollector {
    public int droppedFrames;
    public int playedFrames;
    public PlaybackFailure pendingFailure;
    public int ioErrorType;
}
