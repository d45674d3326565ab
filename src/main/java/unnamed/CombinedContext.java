/*
 * One link of a persistent context list. fold, find and minus recurse into left and never change a
 * link in place.
 */
package unnamed;

/** A context of two parts: the rest on the left and the most recently added element. */
public final class CombinedContext implements ContextChain {
    public final ContextChain left;
    public final ContextElement element;

    public CombinedContext(ContextChain left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public Object fold(Object initial, ContextFolder folder) {
        // Left is folded first, so elements are visited from oldest to newest.
        return folder.apply(left.fold(initial, folder), element);
    }

    @Override
    public ContextElement find(ContextKey key) {
        // The newest element is asked first, so it shadows an older one under the same key.
        ContextElement found = element.find(key);
        return found != null ? found : left.find(key);
    }

    @Override
    public ContextChain minus(ContextKey key) {
        if (element.find(key) != null) {
            return left;
        }
        ContextChain rest = left.minus(key);
        // Returning this when nothing below changed keeps identity, so callers can compare with ==
        // to spot a removal that did nothing.
        if (rest == left) {
            return this;
        }
        // A chain left empty collapses to the bare element instead of a link over EmptyContext.
        return rest == EmptyContext.INSTANCE ? element : new CombinedContext(rest, element);
    }
}
