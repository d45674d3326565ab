/*
 * Callback interface that takes one untyped object for each event applied.
 */
package unnamed;

public interface ListenerEvent {
    void apply(Object obj);
}
