package unnamed;

/** Something a suspended computation resumes through; waiters wrap one. */
public interface Resumable {
}
