package unnamed;

/** Both connection callbacks in one. */
public interface ConnectionListener extends ConnectionCallback, ConnectionFailedCallback {
}
