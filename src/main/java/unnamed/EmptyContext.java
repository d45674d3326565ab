/*
 * The single empty context: every operation returns its input or itself, and other context code
 * checks for it with ==.
 */
package unnamed;

public final class EmptyContext implements ContextChain {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public Object fold(Object initial, ContextFolder folder) {
        return initial;
    }

    @Override
    public ContextElement find(ContextKey key) {
        return null;
    }

    @Override
    public ContextChain minus(ContextKey key) {
        return this;
    }
}
