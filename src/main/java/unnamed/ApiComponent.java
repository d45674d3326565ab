package unnamed;

/** A builder of API clients. */
public interface ApiComponent {
}
