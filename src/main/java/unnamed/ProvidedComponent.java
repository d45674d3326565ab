package unnamed;

/** A component that a registry hands out. */
public final class ProvidedComponent {
}
