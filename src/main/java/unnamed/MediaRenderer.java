package unnamed;

/** A renderer of one kind of track; the player only keeps them in order. */
public interface MediaRenderer {
}
