/*
 * Holds the Player it serves; Player is a nested mutable holder whose only state is the current
 * metadata field.
 */
package unnamed;

/** Receives a player's renderer outputs on the player's behalf. */
public final class PlayerComponentListener {
    public final Player player;

    public PlayerComponentListener(Player player) {
        this.player = player;
    }

    public static final class Player {
        // Replaced whenever the playing item's metadata changes.
        public MetadataInfo metadata;
    }
}
