/*
 * An empty interface; ConnectionListener combines it with ConnectionFailedCallback.
 */
package unnamed;

public interface ConnectionCallback {
}
