package unnamed;

/** Keys compare by identity, so each instance names one slot of a context. */
public final class ContextKey {
}
