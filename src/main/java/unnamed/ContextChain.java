/*
 * A context chain: fold visits elements, find looks one up by key, and minus returns the chain
 * without it.
 */
package unnamed;

public interface ContextChain {
    Object fold(Object initial, ContextFolder folder);

    ContextElement find(ContextKey key);

    ContextChain minus(ContextKey key);
}
