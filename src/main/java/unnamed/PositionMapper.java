/*
 * Maps a time in microseconds to a long index value.
 */
package unnamed;

public interface PositionMapper {
    long scaleIndex(long timeUs);
}
