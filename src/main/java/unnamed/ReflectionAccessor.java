package unnamed;

/** Grants reflective access to members; nothing in this code base asks it for any. */
public final class ReflectionAccessor {
}
