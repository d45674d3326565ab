/*
 * Folds elements into an accumulated context one at a time, keeping at most one element per key.
 */
package unnamed;

public final class ContextFolder {
    // Kind 3, the one combine uses, merges each folded element into the accumulated context.
    public final int kind;

    public ContextFolder(int kind) {
        this.kind = kind;
    }

    public Object apply(Object accumulated, ContextElement element) {
        // An element replaces whatever the accumulated context holds under its key.
        ContextChain rest = ((ContextChain) accumulated).minus(element.getKey());
        // When the context already holds an older element under key K, folding a new element E
        // with key K first drops the old one, then appends E as the newest.
        return rest == EmptyContext.INSTANCE ? element : new CombinedContext(rest, element);
    }
}
