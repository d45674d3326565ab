/*
 * An empty interface; ConnectionListener combines it with ConnectionCallback.
 */
package unnamed;

public interface ConnectionFailedCallback {
}
