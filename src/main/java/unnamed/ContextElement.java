/*
 * A lone element acts as a one-link context, so a chain can end in an element and needs no wrapper
 * around EmptyContext.
 */
package unnamed;

/** A context of one element: it folds, finds and removes only itself. */
public interface ContextElement extends ContextChain {
    ContextKey getKey();

    @Override
    default Object fold(Object initial, ContextFolder folder) {
        // Folding visits just this element, once.
        return folder.apply(initial, this);
    }

    @Override
    default ContextElement find(ContextKey key) {
        return CommonUtils.findElement(this, key);
    }

    @Override
    default ContextChain minus(ContextKey key) {
        return CommonUtils.removeElement(this, key);
    }
}
